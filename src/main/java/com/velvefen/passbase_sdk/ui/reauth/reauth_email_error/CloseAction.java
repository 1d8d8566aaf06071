package com.velvefen.passbase_sdk.ui.reauth.reauth_email_error;

import com.velvefen.passbase_sdk.config.SdkGlobals;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * The toolbar close handler. It opens the router's close confirmation rather than finishing only
 * this screen.
 */
final class CloseAction extends Lambda implements Function0 {
    CloseAction() {
        super(0);
    }

    @Override
    public Object invoke() {
        this.invokeAction();
        return Unit.INSTANCE;
    }

    public final void invokeAction() {
        SdkGlobals.getRouter().showCloseConfirmation();
    }

    /**
     * Holds no state, so one shared instance serves every toolbar it is attached to.
     */
    public static final CloseAction INSTANCE = new CloseAction();
}
