package com.velvefen.passbase_sdk.ui.base;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.analytics.LogManager;

import n.a0.c.s_2;

/**
 * Reads the LogManager from the SDK graph on each invoke; backs BaseActivity.analytics.
 */
final class AnalyticsProvider extends s_2<LogManager> implements n.a0.b.a<LogManager> {

  public static final AnalyticsProvider INSTANCE = new AnalyticsProvider();

  AnalyticsProvider() {
    super(0);
  }

  @Override
  public final LogManager invoke() {
    return SdkGlobals.getGraph().getLogManager();
  }
}
