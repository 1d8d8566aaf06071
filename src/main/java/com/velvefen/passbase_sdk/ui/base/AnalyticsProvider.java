/*
 * Singleton zero-argument function that BaseActivity's lazy analytics field invokes to fetch the
 * app logger from the SDK graph at first use.
 */
package com.velvefen.passbase_sdk.ui.base;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.analytics.LogManager;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class AnalyticsProvider extends Lambda<LogManager> implements Function0<LogManager> {

  public static final AnalyticsProvider INSTANCE = new AnalyticsProvider();

  AnalyticsProvider() {
    super(0);
  }

  @Override
  public final LogManager invoke() {
    return SdkGlobals.getGraph().getAppLogger();
  }
}
