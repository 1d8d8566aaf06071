/*
 * Sets up the finish screen once its activity is created. It registers a lifecycle observer that
 * fills the progress bar, wires the done action, shows the content and then plays the entry
 * animations. The lifecycle must be set before observeLifecycle is called, and finishFlow hands
 * control back to the router.
 */
package com.velvefen.passbase_sdk.ui.finish;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.velvefen.passbase_sdk.config.SdkGlobals;

import kotlin.jvm.internal.Intrinsics;

public final class FinishPresenter {
    private final FinishScreenView screenView;
    private Lifecycle lifecycle;

    public FinishPresenter(FinishScreenView screenView) {
        Intrinsics.checkNotNullParameter(screenView, "screenView");
        this.screenView = screenView;
    }

    public final void finishFlow() {
        SdkGlobals.getRouter().onFinish(null);
    }

    public final void observeLifecycle(final boolean finishExtra) {
        Lifecycle lifecycle = this.lifecycle;
        // With no lifecycle set, nothing is registered and the screen never runs its setup.
        if(lifecycle != null) {
            lifecycle.addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
                public final void start() {
                    // The bar runs from the router's current progress to 100. For example, a flow
                    // at 80 moves from 80 to 100.
                    FinishPresenter.this.screenView.setRange(SdkGlobals.getRouter().getCurrentProgress(), Integer.valueOf(100));
                    FinishPresenter.this.screenView.hideLoading();
                    FinishPresenter.this.screenView.showContent();
                    // With the extra set, the screen schedules its own close and hides its
                    // secondary views before the animations start.
                    if(finishExtra) {
                        FinishPresenter.this.screenView.scheduleAutoClose();
                        FinishPresenter.this.screenView.hideViews();
                    }

                    FinishPresenter.this.screenView.playEntryAnimations();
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

    /**
     * A static accessor that lets code outside this class reach the screen view.
     */
    public static final FinishScreenView getScreenView(FinishPresenter presenter) {
        return presenter.screenView;
    }
}
