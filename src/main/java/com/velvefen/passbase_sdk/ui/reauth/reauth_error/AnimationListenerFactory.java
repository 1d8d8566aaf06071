package com.velvefen.passbase_sdk.ui.reauth.reauth_error;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.lottie.AnimationListener;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Lazy initializer for the screen's animation listener. It resolves from the SDK graph on first
 * access, not at construction.
 */
final class AnimationListenerFactory extends Lambda<AnimationListener> implements Function0<AnimationListener> {
   public static final AnimationListenerFactory INSTANCE = new AnimationListenerFactory();

   AnimationListenerFactory() {
      super(0);
   }

   @Override
   public final AnimationListener invoke() {
      return SdkGlobals.getGraph().getSdkSettings();
   }
}
