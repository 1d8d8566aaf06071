/*
 * Declares how a runtime permission is checked or requested from an attached Activity, with
 * separate granted and denied callbacks, and a hook that receives the platform's permission result
 * arrays.
 */
package com.velvefen.passbase_sdk.permission;

import android.app.Activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

public interface PermissionHandler {
    void attachActivity(@NotNull Activity activity);

    void requestPermission(@NotNull String permission, @NotNull Function0<Unit> onGranted, @NotNull Function0<Unit> onDenied);

    void dismiss();

    boolean hasPermission(@NotNull String permission);

    void onRequestPermissionsResult(int requestCode, @NotNull String[] permissions, @NotNull int[] grantResults);
}
