package com.velvefen.passbase_sdk.ui.liveness_check;

import com.velvefen.passbase_sdk.ui.VerificationCallback;

/**
 * Contract between view implementation (Activity, Dialog, Fragment, etc.) and presenter {@link LivenessPresenter}
 */
public interface LivenessView extends VerificationCallback {
    boolean hasCameraPermission();

    void openManualLiveness();

    boolean ensureCameraAccess();

    void showReauthOverlay();

    /**
     * When active is false, animated has no effect on the screen implementation.
     */
    void setReauthMode(boolean active, boolean animated);

    final class Defaults {
        /**
         * Applies default arguments. Bit 2 of mask forces animated to true, so mask = 2 ignores the
         * value passed in. A non-null handler is rejected.
         */
        public static void setReauthMode(LivenessView view, boolean active, boolean animated, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: uploadAnimation");
            }
            view.setReauthMode(active, (mask & 2) != 0 ? true : animated);
        }
    }
}
