// Stand-in for the unavailable BlinkID SDK class.
package com.microblink.hardware.i;

/**
 * Orientation of a camera frame.
 */
public enum a {
    ORIENTATION_UNKNOWN,
    ORIENTATION_LANDSCAPE_RIGHT,
    ORIENTATION_LANDSCAPE_LEFT,
    ORIENTATION_PORTRAIT,
    ORIENTATION_PORTRAIT_UPSIDE
}
