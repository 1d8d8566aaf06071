package com.velvefen.passbase_sdk.ui.liveness_manual.face_detect;

/**
 * Challenge state shown by the face detect view.
 */
public enum ChallengeState {
    NONE,
    INIT,
    DETECT_PENDING,
    FACE_VALIDATING,
    TIME_OUT,
    SUCCESSFUL,
    MOVE_FORWARD,
    MOVE_BACK
}
