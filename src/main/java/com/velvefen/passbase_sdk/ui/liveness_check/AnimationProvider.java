/*
 * Supplies the Lottie color customizer from the SDK graph as a zero-argument Kotlin function, so
 * LivenessScreen can hand the shared INSTANCE to LazyKt.lazy and fetch the customizer only on
 * first use.
 */
package com.velvefen.passbase_sdk.ui.liveness_check;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.lottie.AnimationCustomizer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class AnimationProvider extends Lambda<AnimationCustomizer> implements Function0<AnimationCustomizer> {
    public static final AnimationProvider INSTANCE;

    AnimationProvider() {
        super(0);
    }

    public AnimationCustomizer invoke() {
        return SdkGlobals.getGraph().getLottieColorCustomizer();
    }

    static {
        INSTANCE = new AnimationProvider();
    }
}
