package com.velvefen.passbase_sdk.ui.finish;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.lottie.AnimationCustomizer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Lazy source for the finish screen's animation customizer. The graph is read only on first access.
 */
final class AnimationCustomizerProvider extends Lambda<AnimationCustomizer> implements Function0<AnimationCustomizer> {
    public static final AnimationCustomizerProvider instance = new AnimationCustomizerProvider();

    @Override
    public final AnimationCustomizer invoke() {
        return SdkGlobals.getGraph().getLottieColorCustomizer();
    }

    AnimationCustomizerProvider() {
        super(0);
    }
}
