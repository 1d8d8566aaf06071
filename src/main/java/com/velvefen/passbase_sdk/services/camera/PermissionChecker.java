package com.velvefen.passbase_sdk.services.camera;

import android.Manifest;
import android.content.Context;

/**
 * Camera access check. Unlike a plain permission check it also asks the app-op behind the
 * permission, so a camera access the user revoked for the app counts as not granted.
 */
public final class PermissionChecker {
    private PermissionChecker() {
    }

    public static boolean isGranted(Context context) {
        return androidx.core.content.PermissionChecker.checkSelfPermission(context, Manifest.permission.CAMERA)
                == androidx.core.content.PermissionChecker.PERMISSION_GRANTED;
    }
}
