// Stand-in for the unavailable BlinkID SDK class.
package com.microblink.recognition;

import android.content.Context;

import com.microblink.entities.recognizers.blinkid.generic.BlinkIdCombinedRecognizer;

public final class RecognizerCompatibility {

    private RecognizerCompatibility() {
    }

    /**
     * The stand-in has no native recognizer: it can only hand over a result that the run supplied,
     * and reports the device as not supported otherwise.
     */
    public static RecognizerCompatibilityStatus getRecognizerCompatibilityStatus(Context context) {
        return BlinkIdCombinedRecognizer.hasSuppliedResult()
                ? RecognizerCompatibilityStatus.RECOGNIZER_SUPPORTED
                : RecognizerCompatibilityStatus.RECOGNIZER_NOT_SUPPORTED;
    }
}
