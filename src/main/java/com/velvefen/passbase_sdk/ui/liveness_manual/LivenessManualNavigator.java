/*
 * Contract for what happens after a liveness attempt: the next screen to show, closing,
 * upload-screen visibility and back-press control.
 */
package com.velvefen.passbase_sdk.ui.liveness_manual;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface LivenessManualNavigator {
    void setRetryAllowed(boolean value);
    void setBackEnabledAction(Function1<? super Boolean, Unit> callback);
    void handleResult(Boolean result, boolean timedOut);
    void close();
    void setUploadScreenShown(boolean shown);
    void attachActivity(AppCompatActivity activity);
}
