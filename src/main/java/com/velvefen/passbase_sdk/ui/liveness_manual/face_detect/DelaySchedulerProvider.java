/*
 * Supplies a DelayScheduler on demand as a shared zero-argument Kotlin function, reading the delay
 * manager from the SDK-wide graph on every invoke rather than holding one.
 */
package com.velvefen.passbase_sdk.ui.liveness_manual.face_detect;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.util.delay.DelayScheduler;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class DelaySchedulerProvider extends Lambda<DelayScheduler> implements Function0<DelayScheduler> {
    public static final DelaySchedulerProvider instance = new DelaySchedulerProvider();

    DelaySchedulerProvider() {
        // The 0 passed to Lambda is its arity, matching the no-argument invoke of Function0.
        super(0);
    }

    @Override
    public final DelayScheduler invoke() {
        return SdkGlobals.getGraph().getDelayManager();
    }
}
