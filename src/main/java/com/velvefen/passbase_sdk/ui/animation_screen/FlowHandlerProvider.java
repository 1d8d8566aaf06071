package com.velvefen.passbase_sdk.ui.animation_screen;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.ui.flow.FlowHandler;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Zero-argument factory for the presenter's lazy flowHandler field. Each invoke asks the
 * SdkGlobals graph for the FlowHandler.
 */
final class FlowHandlerProvider extends Lambda<FlowHandler> implements Function0<FlowHandler> {
  public static final FlowHandlerProvider INSTANCE;

  static {
    INSTANCE = new FlowHandlerProvider();
  }

  FlowHandlerProvider() {
    super(0);
  }

  @Override
  public final FlowHandler invoke() {
    return SdkGlobals.getGraph().getFlowController();
  }
}
