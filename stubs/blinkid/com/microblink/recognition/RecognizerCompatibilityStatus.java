// Stand-in for the unavailable BlinkID SDK class.
package com.microblink.recognition;

public enum RecognizerCompatibilityStatus {
    RECOGNIZER_SUPPORTED,
    RECOGNIZER_NOT_SUPPORTED
}
