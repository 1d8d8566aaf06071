/*
 * Hands the screen's view setup to the Android lifecycle. The screen passes its Lifecycle to
 * setLifecycle and then calls observeLifecycle, which registers an observer. At ON_CREATE that
 * observer calls setupViews and then setupToolbar on the view. The ON_DESTROY handler does
 * nothing.
 */
package com.velvefen.passbase_sdk.ui.reauth.reauth_email;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public final class ReAuthEmailPresenter {
    private final ReAuthEmailView screenView;

    public ReAuthEmailPresenter(ReAuthEmailView screenView) {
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
        // If setLifecycle was not called first, no observer is registered and this presenter never
        // triggers setupViews or setupToolbar.
        if (lifecycle != null) {
            // An androidx lifecycle brings a new observer up to its current state, so start still
            // runs if ON_CREATE has already been dispatched.
            lifecycle.addObserver(new LifecycleObserver() {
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
