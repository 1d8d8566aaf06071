package com.velvefen.passbase_sdk.ui.liveness_manual.face_detect;

import com.velvefen.passbase_sdk.capture.ValidationParams;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * One face-position challenge: the target distance, the per-challenge timeout and how long the face
 * must be held in the target, both in milliseconds.
 */
public final class FaceChallenge {
    private final FaceVerifyDistance verifyDistance;
    private final long timeout;
    private final long delay;
    private final String challengeId;

    public FaceChallenge(FaceVerifyDistance verifyDistance, long timeout, long delay, String challengeId) {
        this.verifyDistance = verifyDistance;
        this.timeout = timeout;
        this.delay = delay;
        this.challengeId = challengeId;
    }

    // Bit 8 of the mask makes challengeId fall back to its default (null)
    public FaceChallenge(FaceVerifyDistance verifyDistance, long timeout, long delay, String challengeId, int mask, DefaultConstructorMarker marker) {
        this(verifyDistance, timeout, delay, (mask & 8) != 0 ? null : challengeId);
    }

    public final FaceVerifyDistance getVerifyDistance() {
        return this.verifyDistance;
    }

    public final long getTimeout() {
        return this.timeout;
    }

    public final long getDelay() {
        return this.delay;
    }

    public final String getChallengeId() {
        return this.challengeId;
    }

    /**
     * Builds a challenge from the server parameters: distance "initial", "far" or "close", timeout
     * in seconds and validation duration in seconds. Missing parameters or an unknown distance give
     * null.
     */
    public static FaceChallenge create(ValidationParams params, String challengeId) {
        if (params == null || !params.isConfigured()) {
            return null;
        }

        FaceVerifyDistance distance;
        switch (params.getDistance()) {
            case "initial":
                distance = FaceVerifyDistance.INITIAL;
                break;
            case "far":
                distance = FaceVerifyDistance.FAR;
                break;
            case "close":
                distance = FaceVerifyDistance.CLOSE;
                break;
            default:
                return null;
        }
        return new FaceChallenge(distance, params.getTimeout() * 1000L, (long) (params.getValidationDuration() * 1000), challengeId);
    }
}
