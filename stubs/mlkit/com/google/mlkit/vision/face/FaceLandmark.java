// Stand-in for the unavailable ML Kit class com.google.mlkit.vision.face.FaceLandmark: only the
// members the SDK calls, plus a constructor through which a run supplies a landmark.
package com.google.mlkit.vision.face;

import android.graphics.PointF;

public final class FaceLandmark {
    public static final int LEFT_EYE = 4;
    public static final int NOSE_BASE = 6;
    public static final int RIGHT_EYE = 10;

    private final int landmarkType;
    private final PointF position;

    public FaceLandmark(int landmarkType, PointF position) {
        this.landmarkType = landmarkType;
        this.position = position;
    }

    public int getLandmarkType() {
        return this.landmarkType;
    }

    /**
     * Position in the coordinates of the analysed image.
     */
    public PointF getPosition() {
        return this.position;
    }
}
