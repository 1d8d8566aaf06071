// Stand-in for the unavailable BlinkID SDK class.
package com.microblink.recognition;

public enum RecognitionSuccessType {
    SUCCESSFUL
}
