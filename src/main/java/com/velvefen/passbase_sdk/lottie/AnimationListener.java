package com.velvefen.passbase_sdk.lottie;

import com.airbnb.lottie.LottieAnimationView;
import com.velvefen.passbase_sdk.capture.DocumentType;

import org.jetbrains.annotations.NotNull;

/**
 * Callbacks driven by Lottie animations, reporting frames, document animation start and end, and
 * screen animations.
 */
public interface AnimationListener {
    void onFrame(Integer frame);

    void onStart(@NotNull DocumentType documentType, @NotNull LottieAnimationView animationView);

    void onEnd(@NotNull DocumentType documentType, @NotNull LottieAnimationView animationView);

    void onScreen(@NotNull ScreenType screenType, @NotNull LottieAnimationView animationView);
}
