package com.velvefen.passbase_sdk.ui.finish;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.lottie.AnimationCustomizer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Lazy source for the finish screen's animation listener. The graph is read only on first access.
 */
final class AnimationListenerProvider extends Lambda<AnimationCustomizer> implements Function0<AnimationCustomizer> {
    public static final AnimationListenerProvider instance = new AnimationListenerProvider();

    @Override
    public final AnimationCustomizer invoke() {
        return SdkGlobals.getGraph().getLottieColorCustomizer();
    }

    AnimationListenerProvider() {
        super(0);
    }
}
