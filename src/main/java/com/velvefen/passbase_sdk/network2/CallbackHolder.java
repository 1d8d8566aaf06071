/*
 * Wraps a single non-null Kotlin callback taking a string, a boolean and an integer, so Java
 * callers can pass it to the submit and logging methods and invoke it later through getSender.
 */
package com.velvefen.passbase_sdk.network2;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

public final class CallbackHolder {
    private final Function3<String, Boolean, Integer, Unit> sender;

    public CallbackHolder(Function3<? super String, ? super Boolean, ? super Integer, Unit> sender) {
        Intrinsics.checkNotNullParameter(sender, "sender");
        // The cast narrows the wildcard-typed parameter to exact type arguments so the getter can
        // expose it without wildcards.
        this.sender = (Function3<String, Boolean, Integer, Unit>) sender;
    }

    public final Function3<String, Boolean, Integer, Unit> getSender() {
        return this.sender;
    }
}
