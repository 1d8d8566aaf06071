package com.velvefen.passbase_sdk.ui.liveness_manual.camera;

/**
 * Recording quality: QUALITY_480P records at the camera's 480-high recorder size, CAMCODER_720P at
 * the camcorder profile's frame size.
 */
public enum VideoQuality {
    QUALITY_480P,
    CAMCODER_720P
}
