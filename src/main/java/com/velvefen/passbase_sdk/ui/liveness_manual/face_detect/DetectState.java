package com.velvefen.passbase_sdk.ui.liveness_manual.face_detect;

/**
 * State of the current challenge in FaceDetectPresenter.
 */
public enum DetectState {
    PENDING,
    VERIFY,
    COMPLETE,
    ERROR,
    NO_FACE
}
