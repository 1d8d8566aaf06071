// Stand-in for the unavailable ML Kit class com.google.mlkit.vision.face.Face: only the members the
// SDK calls, plus a constructor through which a run supplies a detected face.
package com.google.mlkit.vision.face;

import java.util.List;

public class Face {
    private final List<FaceLandmark> landmarks;

    public Face(List<FaceLandmark> landmarks) {
        this.landmarks = landmarks;
    }

    /**
     * The landmark of the given type, or null when the face has none of that type.
     */
    public FaceLandmark getLandmark(int landmarkType) {
        for (FaceLandmark landmark : this.landmarks) {
            if (landmark.getLandmarkType() == landmarkType) {
                return landmark;
            }
        }
        return null;
    }
}
