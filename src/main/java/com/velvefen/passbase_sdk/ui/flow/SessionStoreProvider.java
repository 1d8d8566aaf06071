package com.velvefen.passbase_sdk.ui.flow;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.lottie.AnimationListener;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Supplies the session animation listener from the SDK graph on first lazy access.
 */
final class SessionStoreProvider extends Lambda<AnimationListener> implements Function0<AnimationListener> {
    public static final SessionStoreProvider INSTANCE = new SessionStoreProvider();

    SessionStoreProvider() {
        super(0);
    }

    public final AnimationListener invoke() {
        return SdkGlobals.getGraph().getLottieColorCustomizer();
    }
}
