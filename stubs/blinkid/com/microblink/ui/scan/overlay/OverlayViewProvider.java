// Stand-in for the unavailable BlinkID SDK class.
package com.microblink.ui.scan.overlay;

import android.app.Activity;
import android.view.ViewGroup;

import com.microblink.ui.scan.painter.ScanPainter;
import com.microblink.view.recognition.RecognitionState;
import com.microblink.view.recognition.RecognizerRunnerView;

/**
 * The UI drawn over the camera preview of a RecognizerRunnerView.
 */
public interface OverlayViewProvider {

    void showStatus(boolean show);

    void setProcessing(boolean processing);

    ScanPainter createPainter(RecognizerRunnerView recognizerRunnerView);

    void onScanStarted();

    OverlayMessages getFirstMessages();

    OverlayMessages getSecondMessages();

    OverlayMessages getThirdMessages();

    void onPause();

    ViewGroup createView(Activity activity, RecognizerRunnerView recognizerRunnerView);

    void onResultReady(boolean processing);

    void showNextHint();

    void showInitialHint();

    void onDocumentDetected();

    void onRecognitionStateChanged(RecognitionState state);

    void onScanningDone(boolean scanningDone);

    long getMessageDelay();

    void cancelScheduledMessages();

    void setListener(Listener listener);

    interface Listener {
    }
}
