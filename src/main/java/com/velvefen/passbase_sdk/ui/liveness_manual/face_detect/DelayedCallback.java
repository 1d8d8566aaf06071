/*
 * Wraps a no-argument Kotlin function so it can be given to the delay scheduler; invoking the
 * wrapper runs the wrapped action and returns Unit.
 */
package com.velvefen.passbase_sdk.ui.liveness_manual.face_detect;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class DelayedCallback extends Lambda implements Function0 {
    private final Function0 action;

    private void runAction() {
        this.action.invoke();
    }

    @Override
    public Object invoke() {
        this.runAction();
        return Unit.INSTANCE;
    }

    public DelayedCallback(Function0 action) {
        super(0);
        this.action = action;
    }

}
