/*
 * Runs callbacks relative to a remembered start time. markTime() records the current time. delay()
 * then runs the action at once on the caller's thread if enough time has passed, or else posts the
 * remaining time to the main looper, where a wrapper logs exceptions instead of throwing them.
 */
package com.velvefen.passbase_sdk.util.delay;

import android.os.Handler;
import android.os.Looper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DelayManager implements DelayScheduler {
    public static final DelayManager.Factory factory = new DelayManager.Factory(null);
    /**
     * This is zero until markTime() runs, so a delay() call before then sees the whole epoch as
     * elapsed and fires at once for any realistic delay.
     */
    private long startTime;

    private DelayManager() {
    }

    public DelayManager(DefaultConstructorMarker constructorMarker) {
        this();
    }

    @Override
    public void postDelayed(long delayMillis, Function0<Unit> action) {
        new Handler(Looper.getMainLooper()).postDelayed(new DelayedAction(action), delayMillis);
    }

    // Runs the action once at least delayMillis have passed since markTime()
    @Override
    public void delay(long delayMillis, Function0<Unit> action) {
        long elapsed = System.currentTimeMillis() - this.startTime;
        if(elapsed >= delayMillis) {
            action.invoke();
        } else {
            // Called 1200 ms after markTime() with 3000, this posts the action for the remaining
            // 1800 ms.
            this.postDelayed(delayMillis - elapsed, action);
        }

    }

    @Override
    public long markTime() {
        this.startTime = System.currentTimeMillis();
        return this.startTime;
    }

    public static final class Factory {
        public final DelayManager create() {
            return new DelayManager(null);
        }

        private Factory() {
        }

        public Factory(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
