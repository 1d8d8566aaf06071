package com.velvefen.passbase_sdk.ui.animation_screen;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.ui.liveness_manual.LivenessManualNavigator;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Factory for the presenter's livenessNavigator field. The LivenessManualNavigator it returns
 * receives setRetryAllowed after a positive session check response.
 */
final class LivenessNavigatorProvider extends Lambda<LivenessManualNavigator>
    implements Function0<LivenessManualNavigator> {
  public static final LivenessNavigatorProvider INSTANCE;

  static {
    INSTANCE = new LivenessNavigatorProvider();
  }

  LivenessNavigatorProvider() {
    super(0);
  }

  @Override
  public final LivenessManualNavigator invoke() {
    return SdkGlobals.getGraph().getLivenessNavigator();
  }
}
