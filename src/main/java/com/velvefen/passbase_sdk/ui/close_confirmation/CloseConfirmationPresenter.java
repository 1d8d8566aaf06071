/*
 * Presenter for the close-confirmation screen. Confirm finishes the flow and cancel goes back,
 * both through the view, and once a lifecycle is set, observeLifecycle shows the content on
 * ON_CREATE.
 */
package com.velvefen.passbase_sdk.ui.close_confirmation;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import kotlin.jvm.internal.Intrinsics;

public final class CloseConfirmationPresenter {
    private final CloseConfirmationView screenView;
    private Lifecycle lifecycle;

    public CloseConfirmationPresenter(CloseConfirmationView screenView) {
        Intrinsics.checkNotNullParameter(screenView, "screenView");
        this.screenView = screenView;
    }

    public final void onConfirm() {
        screenView.finishFlow();
    }

    public final void onCancel() {
        screenView.goBack();
    }

    /**
     * Needs setLifecycle() first; with a null lifecycle no observer is added and this presenter
     * never shows the content.
     */
    public final void observeLifecycle() {
        Lifecycle lifecycle = this.lifecycle;
        if (lifecycle != null) {
            lifecycle.addObserver(new LifecycleObserver() {
                // Fires when the owner reaches CREATED; the screen registers it inside onCreate
                // after setContentView, so the buttons it binds already exist.
                @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
                public final void start() {
                    screenView.hideLoading();
                    screenView.showContent();
                }

                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                public final void destroy() {
                }
            });
        }
    }

    public final void setLifecycle(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }
}
