// Stand-in for the unavailable BlinkID SDK class.
package com.microblink.view.recognition;

public enum RecognitionState {
}
