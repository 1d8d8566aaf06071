package com.velvefen.passbase_sdk.ui.animation_screen;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.util.delay.DelayScheduler;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Factory for the screen's timer field. Like DelaySchedulerProvider, it resolves the DelayScheduler
 * from the graph; here it is used for the 500 ms close delay.
 */
final class TimerProvider extends Lambda<DelayScheduler>
    implements Function0<DelayScheduler> {
  public static final TimerProvider INSTANCE;

  static {
    INSTANCE = new TimerProvider();
  }

  TimerProvider() {
    super(0);
  }

  @Override
  public final DelayScheduler invoke() {
    return SdkGlobals.getGraph().getDelayManager();
  }
}
