// Stand-in for the unavailable BlinkID SDK class.
package com.microblink.view.recognition;

import com.microblink.recognition.RecognitionSuccessType;

public interface ScanResultListener {

    /**
     * Scanning is done; the recognizers of the bundle hold the result until scanning resumes.
     */
    void onScanningDone(RecognitionSuccessType successType);
}
