/*
 * Connects an ErrorView to an Android Lifecycle: once a lifecycle is set,
 * registerLifecycleObserver adds an observer whose ON_CREATE callback calls hideLoading and then
 * showContent on the view.
 */
package com.velvefen.passbase_sdk.ui.error;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public final class ErrorPresenter {

    private Lifecycle lifecycle;

    private final ErrorView screenView;

    public ErrorPresenter(ErrorView screenView) {
        this.screenView = screenView;
    }

    public final void registerLifecycleObserver() {
        Lifecycle lifecycle = this.lifecycle;
        // Without a prior setLifecycle call nothing is registered, and the view is never filled.
        if (lifecycle != null)
            lifecycle.addObserver(new LifecycleObserver() {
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

    public final void setLifecycle(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }
}
