package com.velvefen.passbase_sdk.ui.liveness_manual.face_detect;

/**
 * Guidance hint for the detected face relative to the target.
 */
public enum FaceDetectHint {
    Initialization,
    PendingTooClose,
    PendingTooFar,
    PendingOffLeft,
    PendingOffRight,
    PendingOffUp,
    PendingOffDown,
    PendingNoFace,
    Validation,
    ValidatedSuccessFirst,
    ValidatedSuccessLast,
    None
}
