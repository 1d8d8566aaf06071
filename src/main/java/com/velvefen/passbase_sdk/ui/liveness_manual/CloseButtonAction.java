/*
 * A shared, argument-free callback that asks the global router to show the close confirmation. Its
 * single INSTANCE is built once when the class loads.
 */
package com.velvefen.passbase_sdk.ui.liveness_manual;

import com.velvefen.passbase_sdk.config.SdkGlobals;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class CloseButtonAction extends Lambda implements Function0 {
    public static final CloseButtonAction INSTANCE;

    static {
        INSTANCE = new CloseButtonAction();
    }

    CloseButtonAction() {
        super(0);
    }

    @Override
    public Object invoke() {
        perform();
        return Unit.INSTANCE;
    }

    public final void perform() {
        SdkGlobals.getRouter().showCloseConfirmation();
    }
}
