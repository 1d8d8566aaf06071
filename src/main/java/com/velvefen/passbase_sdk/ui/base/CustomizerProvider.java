/*
 * Singleton zero-argument function that BaseActivity's lazy customizer field invokes once to fetch
 * the flow controller from the SDK graph.
 */
package com.velvefen.passbase_sdk.ui.base;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.ui.flow.FlowHandler;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class CustomizerProvider extends Lambda<FlowHandler> implements Function0<FlowHandler> {

  public static final CustomizerProvider INSTANCE = new CustomizerProvider();

  CustomizerProvider() {
    super(0);
  }

  @Override
  public final FlowHandler invoke() {
    return SdkGlobals.getGraph().getFlowController();
  }
}
