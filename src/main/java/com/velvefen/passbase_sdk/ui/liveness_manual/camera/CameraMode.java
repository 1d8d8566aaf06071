package com.velvefen.passbase_sdk.ui.liveness_manual.camera;

/**
 * LIVENESS records video from the second camera with face analysis; DOCUMENT_SCAN shows a preview
 * from the first camera and takes JPEG stills.
 */
public enum CameraMode {
    LIVENESS,
    DOCUMENT_SCAN
}
