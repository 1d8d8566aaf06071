package com.velvefen.passbase_sdk.ui.animation_screen;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.ui.liveness_manual.LivenessManualNavigator;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Factory for the presenter's livenessManager field. The LivenessManualNavigator it returns
 * receives setRetryAllowed after a positive session check response.
 */
final class LivenessManagerProvider extends Lambda<LivenessManualNavigator>
    implements Function0<LivenessManualNavigator> {
  public static final LivenessManagerProvider INSTANCE;

  static {
    INSTANCE = new LivenessManagerProvider();
  }

  LivenessManagerProvider() {
    super(0);
  }

  @Override
  public final LivenessManualNavigator invoke() {
    return SdkGlobals.getGraph().getLivenessNavigator();
  }
}
