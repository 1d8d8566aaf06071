/*
 * Runnable adapter that invokes a stored action; if the action throws an Exception, it prints the
 * stack trace and logs under the DelayManager tag instead of propagating it.
 */
package com.velvefen.passbase_sdk.util.delay;

import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

final class DelayedAction implements Runnable {
    final Function0<Unit> action;

    @Override
    public final void run() {
        try {
            this.action.invoke();
        } catch (Exception exception) {
            exception.printStackTrace();
            Log.d("DelayManager", "delay " + Unit.INSTANCE);
        }

    }

    DelayedAction(Function0<Unit> action) {
        this.action = action;
    }
}
