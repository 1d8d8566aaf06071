/*
 * Declares the control surface for a face-detection challenge. startChallenge begins a challenge
 * from ValidationParams and a challenge id. Six no-argument callbacks report face verification,
 * the no-face timeout, the timeout, the total timeout, and when recording should start and stop.
 */
package com.velvefen.passbase_sdk.ui.liveness_manual.face_detect;

import com.google.mlkit.vision.face.Face;
import com.velvefen.passbase_sdk.capture.SelfieSettings;
import com.velvefen.passbase_sdk.capture.ValidationParams;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The setters install callbacks, sizes, settings and detected faces; resetDetection and
 * stopDetection reset and stop detection.
 */
public interface FaceDetectController {
    void stopDetection();

    void startChallenge(ValidationParams validationParams, String challengeId);

    /**
     * Screen and frame sizes are passed as separate width and height ints, not as a size object.
     */
    void setScreenSize(int width, int height);

    void setFrameSize(int width, int height);

    void setSelfieSettings(SelfieSettings settings);

    void resetDetection();

    void setOnFaceVerify(Function0<Unit> listener);

    void setOnNoFaceTimeout(Function0<Unit> listener);

    void setOnTimeout(Function0<Unit> listener);

    void setOnTotalTimeout(Function0<Unit> listener);

    /**
     * The wildcard lets a List typed to a subclass of Face be passed as it is.
     */
    void setFaces(List<? extends Face> faces);

    void setStartRecordCallback(Function0<Unit> callback);

    void setStopRecordCallback(Function0<Unit> callback);
}
