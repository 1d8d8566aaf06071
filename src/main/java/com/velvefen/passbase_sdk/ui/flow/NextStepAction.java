package com.velvefen.passbase_sdk.ui.flow;

import com.velvefen.passbase_sdk.config.SdkGlobals;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Shared singleton run from an action button. It tells the router to move to the next step.
 */
final class NextStepAction extends Lambda<Unit> implements Function0<Unit> {
    public static final NextStepAction INSTANCE = new NextStepAction();

    NextStepAction() {
        super(0);
    }

    @Override
    public Unit invoke() {
        nextStep();
        return Unit.INSTANCE;
    }

    public final void nextStep() {
        SdkGlobals.getRouter().nextStep();
    }
}
