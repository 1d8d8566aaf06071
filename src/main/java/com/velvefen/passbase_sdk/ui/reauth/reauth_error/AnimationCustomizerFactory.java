package com.velvefen.passbase_sdk.ui.reauth.reauth_error;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.lottie.AnimationCustomizer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Lazy initializer for the screen's animation customizer. It resolves from the SDK graph on first
 * access, not at construction.
 */
final class AnimationCustomizerFactory extends Lambda<AnimationCustomizer> implements Function0<AnimationCustomizer> {
   public static final AnimationCustomizerFactory INSTANCE = new AnimationCustomizerFactory();

   AnimationCustomizerFactory() {
      super(0);
   }

   @Override
   public final AnimationCustomizer invoke() {
      return SdkGlobals.getGraph().getLottieColorCustomizer();
   }
}
