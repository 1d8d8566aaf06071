package com.velvefen.passbase_sdk.ui.finish;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.lottie.AnimationListener;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Lazy source for the finish screen's animation listener. The graph is read only on first access.
 */
final class AnimationListenerProvider extends Lambda<AnimationListener> implements Function0<AnimationListener> {
    public static final AnimationListenerProvider instance = new AnimationListenerProvider();

    @Override
    public final AnimationListener invoke() {
        return SdkGlobals.getGraph().getSdkSettings();
    }

    AnimationListenerProvider() {
        super(0);
    }
}
