package com.velvefen.passbase_sdk.lottie;

import com.airbnb.lottie.LottieAnimationView;
import com.velvefen.passbase_sdk.capture.DocumentType;

import org.jetbrains.annotations.NotNull;

/**
 * Sets the Lottie animations of screens and documents, recoloured to the colour last given to
 * setAnimationColor.
 */
public interface AnimationCustomizer {
    void setAnimationColor(Integer newColor);

    void showDocumentAnimation(@NotNull DocumentType documentType, @NotNull LottieAnimationView animationView);

    void showDropdownAnimation(@NotNull DocumentType documentType, @NotNull LottieAnimationView animationView);

    void showScreenAnimation(@NotNull ScreenType screenType, @NotNull LottieAnimationView animationView);
}
