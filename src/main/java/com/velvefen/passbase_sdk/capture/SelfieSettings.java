/*
 * Turns a JSON configuration string into immutable selfie-capture settings: three timeouts from
 * the durations object, three face-distance frames (initial, close, far) from
 * factors.face-distance, and a version string. parse collects each value as nullable and hands
 * each frame to parseFaceDistance. It builds a SelfieSettings only when all seven values are
 * present; otherwise it logs an error through the given LogManager and returns null. The poll
 * interval is not read from JSON but is fixed at 500. FaceDistance groups a frame's position, its
 * portrait and landscape sizes, and its validation thresholds.
 */
package com.velvefen.passbase_sdk.capture;

import com.velvefen.passbase_sdk.analytics.LogLevel;
import com.velvefen.passbase_sdk.analytics.LogManager;
import com.velvefen.passbase_sdk.util.JsonGettersKt;
import org.json.JSONObject;

public final class SelfieSettings {
    /**
     * The three JSON-derived timeouts are stored exactly as read from durations, with no unit
     * conversion or range check.
     */
    private final long errorMessageTimeout;
    private final long startSuccessTimeout;
    /**
     * parse always passes 500 here; only a direct constructor call can set another interval.
     */
    private final long pollInterval;
    private final long totalTimeout;
    /**
     * All three frames are non-null when built by parse, since parse requires them; a direct
     * constructor call does not check them.
     */
    private final SelfieSettings.FaceDistance initFaceDistance;
    private final SelfieSettings.FaceDistance closeFaceDistance;
    private final SelfieSettings.FaceDistance farFaceDistance;
    private final String version;
    public static final SelfieSettings.Companion Companion = new SelfieSettings.Companion();

    public final SelfieSettings.FaceDistance getCloseFaceDistance() {
        return this.closeFaceDistance;
    }

    public final long getErrorMessageTimeout() {
        return this.errorMessageTimeout;
    }

    public final SelfieSettings.FaceDistance getFarFaceDistance() {
        return this.farFaceDistance;
    }

    public final SelfieSettings.FaceDistance getInitFaceDistance() {
        return this.initFaceDistance;
    }

    public final long getStartSuccessTimeout() {
        return this.startSuccessTimeout;
    }

    public final long getPollInterval() {
        return this.pollInterval;
    }

    public final long getTotalTimeout() {
        return this.totalTimeout;
    }

    public final String getVersion() {
        return this.version;
    }

    /**
     * Omits pollInterval and version, so two settings that differ only in those print the same.
     */
    public String toString() {
        return "eD: " + this.errorMessageTimeout + "; ssD: " + this.startSuccessTimeout + "; tT: " + this.totalTimeout + "; init: [" + this.initFaceDistance + "]; close: [" + this.closeFaceDistance + "]; far: [" + this.farFaceDistance + ']';
    }

    public SelfieSettings(long errorMessageTimeout, long startSuccessTimeout, long pollInterval, long totalTimeout, SelfieSettings.FaceDistance init, SelfieSettings.FaceDistance close, SelfieSettings.FaceDistance far, String version) {
        this.errorMessageTimeout = errorMessageTimeout;
        this.startSuccessTimeout = startSuccessTimeout;
        this.pollInterval = pollInterval;
        this.totalTimeout = totalTimeout;
        this.initFaceDistance = init;
        this.closeFaceDistance = close;
        this.farFaceDistance = far;
        this.version = version;
    }

    /**
     * Six doubles for one face-distance frame, taken by parseFaceDistance from the JSON sections
     * position, size and validation_thresholds; the fields are assigned only in the constructor.
     */
    public static final class FaceDistance {
        private double positionX;
        private double positionY;
        private double sizeLandscape;
        private double sizePortrait;
        private double thresholdCenter;
        private double thresholdRadius;

        public final double getPositionX() {
            return this.positionX;
        }

        public final double getPositionY() {
            return this.positionY;
        }

        public final double getSizePortrait() {
            return this.sizePortrait;
        }

        public final double getThresholdCenter() {
            return this.thresholdCenter;
        }

        public final double getThresholdRadius() {
            return this.thresholdRadius;
        }

        public String toString() {
            return "x: " + this.positionX + "; y: " + this.positionY + "; sL: " + this.sizeLandscape + "; sP: " + this.sizePortrait + "; tC: " + this.thresholdCenter + "; tr: " + this.thresholdRadius;
        }

        public FaceDistance(double positionX, double positionY, double sizeLandscape, double sizePortrait, double thresholdCenter, double thresholdRadius) {
            this.positionX = positionX;
            this.positionY = positionY;
            this.sizeLandscape = sizeLandscape;
            this.sizePortrait = sizePortrait;
            this.thresholdCenter = thresholdCenter;
            this.thresholdRadius = thresholdRadius;
        }
    }

    public static final class Companion {
        /**
         * Looks up each of the six values separately and fetches its section again every time. A
         * missing json, section or key yields null for that value rather than an exception.
         */
        private final SelfieSettings.FaceDistance parseFaceDistance(JSONObject json, LogManager logManager) {
            JSONObject section;
            Double positionX = json != null && (section = JsonGettersKt.getSafeObject(json, "position")) != null ? JsonGettersKt.getSafeDouble(section, "x", null) : null;
            Double positionY = json != null && (section = JsonGettersKt.getSafeObject(json, "position")) != null ? JsonGettersKt.getSafeDouble(section, "y", null) : null;
            Double sizeLandscape = json != null && (section = JsonGettersKt.getSafeObject(json, "size")) != null ? JsonGettersKt.getSafeDouble(section, "landscape", null) : null;
            Double sizePortrait = json != null && (section = JsonGettersKt.getSafeObject(json, "size")) != null ? JsonGettersKt.getSafeDouble(section, "portrait", null) : null;
            Double thresholdCenter = json != null && (section = JsonGettersKt.getSafeObject(json, "validation_thresholds")) != null ? JsonGettersKt.getSafeDouble(section, "center", null) : null;
            Double thresholdRadius = json != null && (section = JsonGettersKt.getSafeObject(json, "validation_thresholds")) != null ? JsonGettersKt.getSafeDouble(section, "radius", null) : null;
            // All six values are required. A single missing key, for example size.landscape, makes
            // this frame null and is logged, and that later makes parse return null as well.
            boolean valid = positionX != null && positionY != null && sizeLandscape != null && sizePortrait != null && thresholdCenter != null && thresholdRadius != null;
            SelfieSettings.FaceDistance faceDistance;
            if (valid) {
                double x = positionX;
                double y = positionY;
                double landscape = sizeLandscape;
                double portrait = sizePortrait;
                double center = thresholdCenter;
                double radius = thresholdRadius;
                faceDistance = new SelfieSettings.FaceDistance(x, y, landscape, portrait, center, radius);
            } else {
                // This logs per frame, before parse has learned whether the whole result is
                // invalid.
                LogManager.DefaultImpls.sendMessage$default(logManager, "SelfieSettings param FaceDistance is null", LogLevel.ERROR, null, false, null, 28, null);
                faceDistance = null;
            }

            return faceDistance;
        }

        /**
         * Any exception inside the try, such as malformed JSON, is logged and swallowed. The
         * validity check below still runs on whatever was collected, so a failure part way through
         * returns null rather than throwing.
         */
        public final SelfieSettings parse(String rawString, LogManager logManager) {
            Long startSuccessTimeout = null;
            Long totalTimeout = null;
            Long errorMessageTimeout = null;
            SelfieSettings.FaceDistance closeFaceDistance = null;
            SelfieSettings.FaceDistance farFaceDistance = null;
            SelfieSettings.FaceDistance initFaceDistance = null;
            String version = null;

            try {
                JSONObject json = new JSONObject(rawString);
                JSONObject durations = JsonGettersKt.getSafeObject(json, "durations");
                // The success-message duration is read but not used.
                if (durations != null) {
                    Number successMessage = JsonGettersKt.getSafeLong(durations, "success-message");
                    if (successMessage != null) {
                        successMessage.longValue();
                    }
                }

                // durations is fetched again for each key; if it is absent, all three timeouts
                // stay null.
                durations = JsonGettersKt.getSafeObject(json, "durations");
                errorMessageTimeout = durations != null ? JsonGettersKt.getSafeLong(durations, "error-message") : null;
                durations = JsonGettersKt.getSafeObject(json, "durations");
                startSuccessTimeout = durations != null ? JsonGettersKt.getSafeLong(durations, "start-success-message") : null;
                durations = JsonGettersKt.getSafeObject(json, "durations");
                totalTimeout = durations != null ? JsonGettersKt.getSafeLong(durations, "total-timeout") : null;
                JSONObject factors = JsonGettersKt.getSafeObject(json, "factors");
                // If factors or face-distance is absent, all three frames stay null and the result
                // is null.
                JSONObject faceDistance = factors != null ? JsonGettersKt.getSafeObject(factors, "face-distance") : null;
                if (faceDistance != null) {
                    JSONObject initial = JsonGettersKt.getSafeObject(faceDistance, "initial");
                    // A frame that is present but incomplete makes parseFaceDistance log and
                    // return null, so the final check logs a second error as well.
                    initFaceDistance = initial != null ? Companion.parseFaceDistance(initial, logManager) : null;
                    JSONObject far = JsonGettersKt.getSafeObject(faceDistance, "far");
                    farFaceDistance = far != null ? Companion.parseFaceDistance(far, logManager) : null;
                    JSONObject close = JsonGettersKt.getSafeObject(faceDistance, "close");
                    closeFaceDistance = close != null ? Companion.parseFaceDistance(close, logManager) : null;
                }

                // version is mandatory like the timeouts; without it the whole result is null.
                version = JsonGettersKt.getSafeString(json, "version");
            } catch (Exception throwable) {
                LogManager.DefaultImpls.sendMessage$default(logManager, "error when parsing SelfieSettings raw. " + throwable.getMessage(), LogLevel.ERROR, null, false, null, 28, null);
            }

            // Seven values must be non-null. For example, JSON that is complete except for
            // total-timeout yields null here.
            boolean valid = errorMessageTimeout != null && startSuccessTimeout != null && totalTimeout != null && initFaceDistance != null && closeFaceDistance != null && farFaceDistance != null && version != null;
            SelfieSettings settings;
            if (valid) {
                // Unboxing cannot hit null here because valid has just confirmed each value.
                long errorMessage = errorMessageTimeout;
                long startSuccess = startSuccessTimeout;
                long total = totalTimeout;
                // The third argument fixes the poll interval at 500, whatever the JSON says.
                settings = new SelfieSettings(errorMessage, startSuccess, 500L, total, initFaceDistance, closeFaceDistance, farFaceDistance, version);
            } else {
                LogManager.DefaultImpls.sendMessage$default(logManager, "SelfieSettings param SelfieSettings is null", LogLevel.ERROR, null, false, null, 28, null);
                settings = null;
            }

            return settings;
        }

        private Companion() {
        }
    }
}
