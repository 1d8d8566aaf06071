package com.velvefen.passbase_sdk.parsing;

import com.velvefen.passbase_sdk.capture.ChallengeResponse;
import com.velvefen.passbase_sdk.capture.LoggerInitInfo;
import com.velvefen.passbase_sdk.config.APICustomization;
import com.velvefen.passbase_sdk.verification.ContentBundle;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Per-document settings looked up by the same key; every getter is declared non-null, so
 * implementations must return something even for unknown keys.
 */
public interface ConfigRepository {
    boolean isEnabled(@NotNull String key);

    boolean isRequired(@NotNull String key);

    @NotNull
    LoggerInitInfo getDocumentSpec(@NotNull String key);

    @NotNull
    String getDocumentName(@NotNull String key);

    @NotNull
    ChallengeResponse getDocumentConfig(@NotNull String key);

    @NotNull
    Map<String, String> getDocumentLabels(@NotNull String key);

    @NotNull
    APICustomization getDocumentIcon(@NotNull String key);

    @NotNull
    ContentBundle getTranslation(@NotNull String key);
}
