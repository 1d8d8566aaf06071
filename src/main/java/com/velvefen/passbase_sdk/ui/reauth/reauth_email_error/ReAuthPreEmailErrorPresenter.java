/*
 * Hands the error screen's view setup to the Android lifecycle. setLifecycle stores the Lifecycle,
 * and observeLifecycle then registers an observer. At ON_CREATE that observer calls setupViews
 * followed by setupToolbar on the view. The ON_DESTROY handler is empty.
 */
package com.velvefen.passbase_sdk.ui.reauth.reauth_email_error;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public final class ReAuthPreEmailErrorPresenter {
    private final ReAuthPreEmailErrorView screenView;

    public ReAuthPreEmailErrorPresenter(ReAuthPreEmailErrorView screenView) {
        this.screenView = screenView;
    }

    private Lifecycle lifecycle;

    public final void setLifecycle(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    /**
     * Sets up the screen once its lifecycle reaches ON_CREATE.
     */
    public final void observeLifecycle() {
        // Without an earlier setLifecycle call, nothing is registered and the screen's setup
        // methods are never called from here.
        if (lifecycle != null) {
            // A newly added observer is brought up to the lifecycle's current state, so start also
            // runs when ON_CREATE is already past.
            lifecycle.addObserver(new LifecycleObserver () {
                @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
                public final void start() {
                    screenView.setupViews();
                    screenView.setupToolbar();
                }

                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                public final void destroy() {
                }
            });
        }
    }
}
