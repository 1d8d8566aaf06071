/*
 * Drives the consent step: on the lifecycle's ON_CREATE it gives the view the router's progress
 * range, calls setLanguageList with false and shows the content. Its public methods then open the
 * close confirmation, advance the router, toggle the continue button or save the consent time to
 * the session config. setLifecycle must run before attach, since attach registers nothing while
 * the lifecycle is null.
 */
package com.velvefen.passbase_sdk.ui.consent_screen;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.util.date.DateFormatter;

import java.util.Date;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class ConsentPresenter {

    public ConsentPresenter(ConsentScreenView screenView) {
        this.screenView = screenView;
        // The formatter is fetched from the graph on the first recordConsent, not here.
        this.dateFormatter = LazyKt.lazy(DateFormatterProvider.INSTANCE);
    }

    private Lifecycle lifecycle;

    public final void setLifecycle(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    private final Lazy dateFormatter;

    private final DateFormatter getDateFormatter() {
        return (DateFormatter) dateFormatter.getValue();
    }

    private final ConsentScreenView screenView;

    public final void confirmClose() {
        SdkGlobals.getRouter().showCloseConfirmation();
    }

    public final void goToNextStep(boolean agreed) {
        // A false argument leaves the screen where it is.
        if (agreed) SdkGlobals.getRouter().nextStep();
    }

    public final void attach() {
        Lifecycle lifecycle = this.lifecycle;
        if (lifecycle != null) {
            lifecycle.addObserver(new LifecycleObserver() {

                @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
                public void start() {
                    onStateChanged(false);
                    screenView.setRange(SdkGlobals.getRouter().getPreviousProgress(),
                            SdkGlobals.getRouter().getCurrentProgress());
                    screenView.setLanguageList(false);
                    screenView.hideLoading();
                    screenView.showContent();
                }

                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                public void destroy() {

                }
            });
        }
    }

    public final void recordConsent() {
        // Stamps the consent with the current time, formatted by formatIso.
        SdkGlobals.getSessionConfig().setConsentDate(getDateFormatter().formatIso(new Date(System.currentTimeMillis())));
    }

    public final void setContinueEnabled(boolean enabled) {
        screenView.setContinueEnabled(enabled);
    }

    public final void onStateChanged(boolean z) {

    }
}
