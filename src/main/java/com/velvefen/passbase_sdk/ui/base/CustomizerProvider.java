package com.velvefen.passbase_sdk.ui.base;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.ui.flow.FlowHandler;

import n.a0.c.s_2;

/**
 * Reads the FlowHandler from the SDK graph on each invoke; backs BaseActivity.customizer.
 */
final class CustomizerProvider extends s_2<FlowHandler> implements n.a0.b.a<FlowHandler> {

  public static final CustomizerProvider INSTANCE = new CustomizerProvider();

  CustomizerProvider() {
    super(0);
  }

  @Override
  public final FlowHandler invoke() {
    return SdkGlobals.getGraph().getFlowHandler();
  }
}
