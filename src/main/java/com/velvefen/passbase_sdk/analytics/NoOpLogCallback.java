/*
 * Supplies one shared three-argument Kotlin function that casts its string, boolean and integer
 * arguments, passes them to an empty method, and returns Unit, for callers that need a callback
 * that does nothing.
 */
package com.velvefen.passbase_sdk.analytics;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

final class NoOpLogCallback extends Lambda implements Function3 {
    public static final NoOpLogCallback INSTANCE = new NoOpLogCallback();

    NoOpLogCallback() {
        super(3);
    }

    public final void accept(String data, boolean success, Integer blobSize) {
    }

    @Override
    public Object invoke(Object data, Object success, Object blobSize) {
        this.accept((String) data, (Boolean) success, (Integer) blobSize);
        return Unit.INSTANCE;
    }
}
