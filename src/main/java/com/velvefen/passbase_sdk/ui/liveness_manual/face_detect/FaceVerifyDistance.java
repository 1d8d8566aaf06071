package com.velvefen.passbase_sdk.ui.liveness_manual.face_detect;

/**
 * Target face distance of a challenge; each one selects the matching SelfieSettings face distance.
 */
public enum FaceVerifyDistance {
    INITIAL,
    FAR,
    CLOSE
}
