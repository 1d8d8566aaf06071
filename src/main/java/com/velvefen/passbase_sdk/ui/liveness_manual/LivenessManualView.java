/*
 * View side of the liveness screen: it sets up views, shows the camera preview and receives
 * detected faces.
 */
package com.velvefen.passbase_sdk.ui.liveness_manual;

import com.google.mlkit.vision.face.Face;
import com.velvefen.passbase_sdk.ui.base.listener.ViewInitializer;

import java.util.List;

public interface LivenessManualView extends ViewInitializer {
    void showPreview();
    void showFaceResults(List<? extends Face> faces);
}
