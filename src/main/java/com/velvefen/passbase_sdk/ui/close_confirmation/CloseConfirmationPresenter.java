package com.velvefen.passbase_sdk.ui.close_confirmation;

import androidx.lifecycle.h_2;
import androidx.lifecycle.m_2;
import androidx.lifecycle.v_2;

import n.a0.c.r_2;

public final class CloseConfirmationPresenter {
    private final CloseConfirmationView screenView;
    private h_2 lifecycle;

    public CloseConfirmationPresenter(CloseConfirmationView screenView) {
        r_2.e(screenView, "screenView");
        this.screenView = screenView;
    }

    public final void onConfirm() {
        screenView.finishFlow();
    }

    public final void onCancel() {
        screenView.goBack();
    }

    /**
     * Registers nothing unless setLifecycle() was called first; the screen then never wires its
     * buttons or shows content.
     */
    public final void observeLifecycle() {
        h_2 lifecycle = this.lifecycle;
        if (lifecycle != null) {
            lifecycle.a(new m_2() {
                // hideLoading() attaches the button listeners, so clicks work only after this
                // fires.
                @v_2(h_2.b.ON_CREATE)
                public final void start() {
                    screenView.hideLoading();
                    screenView.showContent();
                }

                @v_2(h_2.b.ON_DESTROY)
                public final void destroy() {
                }
            });
        }
    }

    public final void setLifecycle(h_2 lifecycle) {
        this.lifecycle = lifecycle;
    }
}
