/*
 * Presenter for the email step that reads and writes the session user id and drives the router.
 * Once a lifecycle is set and observeLifecycle is called, its ON_CREATE handler fills the view,
 * sets the progress range and reveals the content. A submitted email is stored as the user id
 * before the router moves on.
 */
package com.velvefen.passbase_sdk.ui.email_screen;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.velvefen.passbase_sdk.config.SdkGlobals;

public final class EmailPresenter {
    private Lifecycle lifecycle;
    private final EmailScreenView screenView;

    public EmailPresenter(EmailScreenView screenView) {
        this.screenView = screenView;
    }

    public final void confirmClose() {
        SdkGlobals.getRouter().showCloseConfirmation();
    }

    /**
     * The email becomes the session's user id, and only then does the router advance, so the next
     * step can already read it.
     */
    public final void submitEmail(String email) {
        SdkGlobals.getSessionConfig().setUserId(email);
        SdkGlobals.getRouter().nextStep();
    }

    /**
     * Does nothing if setLifecycle was not called first, so call order matters.
     */
    public final void observeLifecycle() {
        Lifecycle lifecycle = this.lifecycle;
        if (lifecycle != null) {
            lifecycle.addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                public final void destroy() {
                }

                @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
                public final void start() {
                    String email = SdkGlobals.getSessionConfig().getUserId();
                    // A missing user id shows as an empty field rather than null.
                    if (email == null) {
                        email = "";
                    }
                    // Order matters: setEmail runs before hideLoading adds the text watcher, so
                    // setEmail sets the button state itself.
                    screenView.setEmail(email);
                    screenView.setRange(SdkGlobals.getRouter().getPreviousProgress(), SdkGlobals.getRouter().getCurrentProgress());
                    screenView.hideLoading();
                    screenView.showContent();
                }
            });
        }
    }

    public final void setLifecycle(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }
}
