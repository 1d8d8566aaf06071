package com.velvefen.passbase_sdk.parsing;

import com.velvefen.passbase_sdk.capture.ChallengeResponse;
import com.velvefen.passbase_sdk.capture.LoggerInitInfo;
import com.velvefen.passbase_sdk.config.APICustomization;
import com.velvefen.passbase_sdk.verification.ContentBundle;

import java.util.Map;

/**
 * Per-document settings looked up by the same key. The key may be null, and getDocumentName and
 * getTranslation may return null.
 */
public interface ConfigRepository {
    boolean isEnabled(String key);

    boolean isRequired(String key);

    LoggerInitInfo getDocumentSpec(String key);

    String getDocumentName(String key);

    ChallengeResponse getDocumentConfig(String key);

    Map<String, String> getDocumentLabels(String key);

    APICustomization getDocumentIcon(String key);

    ContentBundle getTranslation(String key);
}
