/*
 * Lists the callbacks a face-detection view implements: showing challenge states, distance and
 * position hints, face frames drawn by score, the selfie animation, recording start and stop, and
 * the three timeouts. The nested helper fills in a default argument for drawFaceFrameByScore, then
 * calls the view's own method.
 */
package com.velvefen.passbase_sdk.ui.liveness_manual.face_detect;

public interface FaceDetectViewContract {

    void faceVerified();
    void startRecording();
    void stopRecording();
    void drawFaceFrameByScore(Circle faceFrame, Integer score);
    void clearProgress();
    void showState(FaceVerifyDistance distance);
    void totalTimeout();
    void clearShownStates();
    void showSelfieAnimation();
    void showPosition(FaceDetectHint hint);
    void clearStateRing();
    void hideSelfieAnimation();
    void noFaceTimeout();
    void resetView();
    void setSelfieAnimationSize(int size);
    void showStateChange(FaceVerifyDistance distance, ChallengeState challengeState);
    void timeout();
    void showDetectState(ChallengeState challengeState);
    void showStateDelay(FaceVerifyDistance distance, long delay);

    final class FaceDetectViewDefaults {
        // Applies the default argument: bit 2 of the mask leaves the score as null.
        public static void drawFaceFrameByScore(FaceDetectViewContract view, Circle faceFrame, Integer score, int mask, Object handler) {
            // A non-null handler asks for a super call, which this helper cannot route, so it
            // throws UnsupportedOperationException.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: drawFaceFrameByScore");
            } else {
                // For example, a mask of 2 or 3 replaces the passed score with null, while 0 or 1
                // keeps it; faceFrame is always passed through unchanged.
                if ((mask & 2) != 0) {
                    score = null;
                }

                view.drawFaceFrameByScore(faceFrame, score);
            }
        }
    }
}
