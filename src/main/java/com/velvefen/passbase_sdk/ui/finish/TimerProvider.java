/*
 * A lazy source of the delay scheduler that FinishScreen uses for its auto close. The graph is
 * read on the first timer access, not when the screen is built.
 */
package com.velvefen.passbase_sdk.ui.finish;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.util.delay.DelayScheduler;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class TimerProvider extends Lambda<DelayScheduler> implements Function0<DelayScheduler> {
    public static final TimerProvider instance = new TimerProvider();

    @Override
    public final DelayScheduler invoke() {
        return SdkGlobals.getGraph().getDelayManager();
    }

    TimerProvider() {
        super(0);
    }
}
