/*
 * A zero-argument Kotlin function object that asks the global SDK graph for its Lottie color
 * customizer each time it is invoked and returns the result unchanged.
 */
package com.velvefen.passbase_sdk.ui.flow;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.lottie.AnimationCustomizer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Supplies the session animation customizer from the SDK graph on first lazy access.
 */
final class AnimationCustomizerProvider extends Lambda<AnimationCustomizer> implements Function0<AnimationCustomizer> {
    public static final AnimationCustomizerProvider INSTANCE = new AnimationCustomizerProvider();

    AnimationCustomizerProvider() {
        // The 0 given to Lambda is the arity, which matches Function0 so Kotlin callers see a
        // no-argument function.
        super(0);
    }

    public final AnimationCustomizer invoke() {
        return SdkGlobals.getGraph().getLottieColorCustomizer();
    }
}
