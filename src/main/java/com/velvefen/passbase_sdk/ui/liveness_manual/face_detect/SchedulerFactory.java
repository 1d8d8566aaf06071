/*
 * Supplies the delay scheduler from the SDK's global graph; the presenter wraps INSTANCE in a
 * Kotlin lazy and uses it for the delayed state display in start and for spacing challenge
 * switches.
 */
package com.velvefen.passbase_sdk.ui.liveness_manual.face_detect;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.util.delay.DelayScheduler;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class SchedulerFactory extends Lambda<DelayScheduler> implements Function0<DelayScheduler> {
    public static final SchedulerFactory INSTANCE = new SchedulerFactory();

    @Override
    public final DelayScheduler invoke() {
        return SdkGlobals.getGraph().getDelayManager();
    }

    SchedulerFactory() {
        super(0);
    }
}
