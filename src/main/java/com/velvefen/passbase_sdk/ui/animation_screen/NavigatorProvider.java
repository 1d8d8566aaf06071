package com.velvefen.passbase_sdk.ui.animation_screen;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.analytics.LogManager;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Factory for the presenter's navigator field. It returns the graph's LogManager, which receives
 * setConfig with the document spec.
 */
final class NavigatorProvider extends Lambda<LogManager>
    implements Function0<LogManager> {
  public static final NavigatorProvider INSTANCE;

  static {
    INSTANCE = new NavigatorProvider();
  }

  NavigatorProvider() {
    super(0);
  }

  @Override
  public final LogManager invoke() {
    return SdkGlobals.getGraph().getAppLogger();
  }
}
