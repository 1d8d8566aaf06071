package com.velvefen.passbase_sdk.ui.animation_screen;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.util.delay.DelayScheduler;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Factory for the presenter's delayScheduler field. It returns the graph's DelayScheduler, which is
 * used for markTime and the 3000 ms delays.
 */
final class DelaySchedulerProvider extends Lambda<DelayScheduler>
    implements Function0<DelayScheduler> {
  public static final DelaySchedulerProvider INSTANCE;

  static {
    INSTANCE = new DelaySchedulerProvider();
  }

  DelaySchedulerProvider() {
    super(0);
  }

  @Override
  public final DelayScheduler invoke() {
    return SdkGlobals.getGraph().getDelayManager();
  }
}
