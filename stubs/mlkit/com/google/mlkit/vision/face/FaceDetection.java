// Stand-in for the unavailable ML Kit class com.google.mlkit.vision.face.FaceDetection: only the
// members the SDK calls.
package com.google.mlkit.vision.face;

public class FaceDetection {
    private FaceDetection() {
    }

    public static FaceDetector getClient(FaceDetectorOptions options) {
        return new FaceDetector(options);
    }
}
