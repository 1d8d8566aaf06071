/*
 * Supplies the delay scheduler from the global SDK graph as a no-argument Kotlin function whose
 * single instance initialises a lazy property, so the graph is read on first access.
 */
package com.velvefen.passbase_sdk.ui.uploading;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.util.delay.DelayScheduler;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class DelaySchedulerProvider extends Lambda<DelayScheduler> implements Function0<DelayScheduler> {
    public static final DelaySchedulerProvider INSTANCE = new DelaySchedulerProvider();

    DelaySchedulerProvider() {
        super(0);
    }

    @Override
    public final DelayScheduler invoke() {
        return SdkGlobals.getGraph().getDelayManager();
    }
}
