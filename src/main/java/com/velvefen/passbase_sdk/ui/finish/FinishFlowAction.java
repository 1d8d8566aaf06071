/*
 * A function object that ends the SDK flow by telling the router to finish. FinishScreen schedules
 * its shared instance to run the auto close.
 */
package com.velvefen.passbase_sdk.ui.finish;

import com.velvefen.passbase_sdk.config.SdkGlobals;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class FinishFlowAction extends Lambda implements Function0 {
    public static final FinishFlowAction instance = new FinishFlowAction();

    @Override
    public Object invoke() {
        this.invokeAction();
        // A Function0 must return a value, and Unit stands for no result.
        return Unit.INSTANCE;
    }

    public final void invokeAction() {
        SdkGlobals.getRouter().onFinish(null);
    }

    FinishFlowAction() {
        super(0);
    }
}
