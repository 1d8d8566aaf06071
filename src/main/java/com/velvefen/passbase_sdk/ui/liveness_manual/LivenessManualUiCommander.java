package com.velvefen.passbase_sdk.ui.liveness_manual;

import com.velvefen.passbase_sdk.ui.base.command.CommandQueue;

/**
 * UI command queue; the activity resumes it in onStart and pauses it in onStop.
 */
public interface LivenessManualUiCommander extends CommandQueue {
    void showProcessing();
    void showFaceGuide();
    void hideFaceGuide();
    void showCountdown(Integer count);
    void showMessage(String message);
}
