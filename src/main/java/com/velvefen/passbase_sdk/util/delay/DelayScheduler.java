/*
 * Defines how actions are scheduled after a delay or relative to a marked start time, plus a
 * static helper that fills in a default delay.
 */
package com.velvefen.passbase_sdk.util.delay;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface DelayScheduler {
    void postDelayed(long delayMillis, Function0<Unit> action);

    void delay(long delayMillis, Function0<Unit> action);

    long markTime();

    public final class DelayDefaults {
        // Bit 0 of the mask selects the default delay of 1000 ms
        public static void postDelayed(DelayScheduler scheduler, long delayMillis, Function0 action, int mask, Object superCall) {
            // Only the plain interface call is supported; mask bits other than bit 0 are ignored.
            if(superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: delay");
            } else {
                if((mask & 1) != 0) {
                    delayMillis = 1000L;
                }

                scheduler.postDelayed(delayMillis, action);
            }
        }
    }
}
