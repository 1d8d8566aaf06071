/*
 * Command queue that receives liveness and video-upload outcomes, from failure and retry through
 * to upload success.
 */
package com.velvefen.passbase_sdk.ui.liveness_manual;

import com.velvefen.passbase_sdk.ui.base.command.CommandQueue;

public interface LivenessManualUiCommander extends CommandQueue {
    void onLivenessFailed();
    void onUploadVideoTryAgain();
    void onUploadVideoError();
    void onStartChallengeError(Integer code);
    void onUploadVideoSuccess(String body);
}
