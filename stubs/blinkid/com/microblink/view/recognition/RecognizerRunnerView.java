// Stand-in for the unavailable BlinkID SDK class.
package com.microblink.view.recognition;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.entities.recognizers.blinkid.generic.BlinkIdCombinedRecognizer;
import com.microblink.recognition.RecognitionSuccessType;
import com.microblink.view.CameraEventsListener;

/**
 * Camera preview that runs the recognizers of its bundle. The stand-in has no camera and no
 * native recognizer: started, its preview is at once in focus, and each resumed scan ends with
 * the result that the run supplied to BlinkIdCombinedRecognizer.
 */
public class RecognizerRunnerView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecognizerBundle recognizerBundle;
    private ScanResultListener scanResultListener;
    private CameraEventsListener cameraEventsListener;
    private boolean scanningPaused;

    public RecognizerRunnerView(Context context) {
        super(context);
    }

    public RecognizerRunnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRecognizerBundle(RecognizerBundle recognizerBundle) {
        this.recognizerBundle = recognizerBundle;
    }

    public void setScanResultListener(ScanResultListener scanResultListener) {
        this.scanResultListener = scanResultListener;
    }

    public void setCameraEventsListener(CameraEventsListener cameraEventsListener) {
        this.cameraEventsListener = cameraEventsListener;
    }

    public void addChildView(View view, boolean rotatable) {
        this.addView(view);
    }

    public void create() {
    }

    public void start() {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                // Unlike the BlinkID view, which opens the camera, this only posts preview-started
                // and then autofocus-stopped with an empty area array to the main looper.
                cameraEventsListener.onCameraPreviewStarted();
                cameraEventsListener.onAutofocusStopped(new Rect[0]);
            }
        });
    }

    public void resume() {
    }

    public void pause() {
    }

    public void stop() {
        this.handler.removeCallbacksAndMessages(null);
    }

    public void destroy() {
    }

    public void pauseScanning() {
        this.scanningPaused = true;
    }

    public void resumeScanning(boolean resetState) {
        this.scanningPaused = false;
        if (BlinkIdCombinedRecognizer.hasSuppliedResult()) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    // With a supplied result, each resume posts one successful scan. It is skipped
                    // if pauseScanning is called before the post runs.
                    if (!scanningPaused) {
                        scanResultListener.onScanningDone(RecognitionSuccessType.SUCCESSFUL);
                    }
                }
            });
        }
    }
}
