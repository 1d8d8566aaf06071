package com.velvefen.passbase_sdk.ui.animation_screen;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.ui.flow.FlowHandler;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Zero-argument factory for the presenter's lazy flowController field. Each invoke asks the
 * SdkGlobals graph for the FlowHandler.
 */
final class FlowControllerProvider extends Lambda<FlowHandler> implements Function0<FlowHandler> {
  public static final FlowControllerProvider INSTANCE;

  static {
    INSTANCE = new FlowControllerProvider();
  }

  FlowControllerProvider() {
    super(0);
  }

  @Override
  public final FlowHandler invoke() {
    return SdkGlobals.getGraph().getFlowController();
  }
}
