// Stand-in for the unavailable BlinkID SDK class.
package com.microblink.view;

import android.graphics.Rect;

public interface CameraEventsListener {

    void onCameraPreviewStarted();

    void onAutofocusStarted(Rect[] focusAreas);

    void onAutofocusFailed();

    void onAutofocusStopped(Rect[] focusAreas);
}
