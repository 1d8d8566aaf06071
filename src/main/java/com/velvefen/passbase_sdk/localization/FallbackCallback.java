/*
 * Kotlin no-argument lambda that runs the wrapped callback and returns Unit. initialize wraps its
 * result callback in it when it loads English instead of the current language.
 */
package com.velvefen.passbase_sdk.localization;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class FallbackCallback extends Lambda implements Function0 {
    final Function0 callback;

    FallbackCallback(Function0 callback) {
        super(0);
        this.callback = callback;
    }

    @Override
    public Object invoke() {
        invokeCallback();
        return Unit.INSTANCE;
    }

    public final void invokeCallback() {
        this.callback.invoke();
    }
}
