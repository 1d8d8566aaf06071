/*
 * Supplies the delay manager from the SDK graph as a zero-argument Kotlin function. LivenessScreen
 * hands the shared INSTANCE to LazyKt.lazy, so the scheduler is fetched only on first use.
 */
package com.velvefen.passbase_sdk.ui.liveness_check;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.util.delay.DelayScheduler;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class TimerProvider extends Lambda<DelayScheduler> implements Function0<DelayScheduler> {
    public static final TimerProvider INSTANCE;

    TimerProvider() {
        super(0);
    }

    public DelayScheduler invoke() {
        return SdkGlobals.getGraph().getDelayManager();
    }

    static {
        INSTANCE = new TimerProvider();
    }
}
