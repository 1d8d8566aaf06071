package com.velvefen.passbase_sdk.ui.liveness_manual;

import com.velvefen.passbase_sdk.ui.base.presenter.ScopedContract;
import com.velvefen.passbase_sdk.ui.liveness_manual.face_detect.FaceDetectController;

/**
 * Face detection flow; the activity calls init once after its views are bound, start in onStart and
 * stop in onStop.
 */
public interface LivenessManualPresenter extends ScopedContract {
    void init();
    void start();
    void stop();
    void goBack();
    void setFaceDetectController(FaceDetectController controller);
}
