/*
 * Decides what the liveness screen does. When the bound lifecycle reports ON_CREATE, it sets the
 * progress and shows the content. In re-authentication mode it also shows the upload screen,
 * starts the camera path and shows an overlay. setLifecycle must be called before
 * observeLifecycle, because with no lifecycle no observer is added. All screen work goes through
 * LivenessView, and all routing goes through the global router.
 */
package com.velvefen.passbase_sdk.ui.liveness_check;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.velvefen.passbase_sdk.config.SdkGlobals;

public final class LivenessPresenter {

    private final LivenessView screenView;
    /**
     * Fixed at construction from the launch intent, and read by the screen's back handling.
     */
    private boolean isReauth;

    private Lifecycle lifecycle;

    public LivenessPresenter(LivenessView screenView, boolean isReauth) {
        this.screenView = screenView;
        this.isReauth = isReauth;
    }

    public final void confirmClose() {
        SdkGlobals.getRouter().showCloseConfirmation();
    }

    /**
     * Whether the screen was opened for re-authentication
     */
    public final boolean isReauth() {
        return isReauth;
    }

    public final void observeLifecycle() {
        Lifecycle lifecycle = this.lifecycle;
        if (lifecycle != null) {
            lifecycle.addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
                public final void start() {
                    screenView.setRange(SdkGlobals.getRouter().getPreviousProgress(), SdkGlobals.getRouter().getCurrentProgress());
                    screenView.hideLoading();
                    screenView.showContent();
                    // Comes after hideLoading, which assigns the action button that later
                    // permission and access failures reset.
                    LivenessPresenter.this.startReauthIfNeeded();
                }

            });
        }
    }

    public final void startReauthIfNeeded() {
        if (isReauth) {
            screenView.setReauthMode(true, false);
            startCameraIfPermitted();
            screenView.showReauthOverlay();
        }
    }


    public final void setLifecycle(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    /**
     * Opens the manual liveness screen once the camera permission and the access check pass
     */
    public final void startCameraIfPermitted() {
        // This may start the system prompt and return false. The permission result then calls this
        // method again.
        if (screenView.hasCameraPermission()) {
            if (screenView.ensureCameraAccess()) {
                screenView.openManualLiveness();
            }
        }
    }
}
