package com.velvefen.passbase_sdk.ui.liveness_manual.face_detect;

import com.google.mlkit.vision.face.Face;
import com.velvefen.passbase_sdk.capture.SelfieSettings;
import com.velvefen.passbase_sdk.capture.ValidationParams;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The setters install callbacks, sizes, bounds, settings and runtime data; startDetection and
 * resetDetection start and reset detection.
 */
public interface FaceDetectController {
    void resetDetection();

    void showFeedback(ValidationParams validationParams, String errorMsg);

    void setPreviewSize(int width, int height);

    void setFaceBounds(int offsetX, int offsetY);

    void setSelfieSettings(SelfieSettings settings);

    void startDetection();

    void setOnFaceVerify(Function0<Unit> listener);

    void setOnNoFaceTimeout(Function0<Unit> listener);

    void setOnTimeout(Function0<Unit> listener);

    void setOnTotalTimeout(Function0<Unit> listener);

    void setRuntimeData(List<? extends Face> runtimeData);

    void setStartRecordCallback(Function0<Unit> callback);

    void setStopRecordCallback(Function0<Unit> callback);
}
