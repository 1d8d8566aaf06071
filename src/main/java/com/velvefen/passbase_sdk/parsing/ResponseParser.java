package com.velvefen.passbase_sdk.parsing;

import com.velvefen.passbase_sdk.capture.ChallengeResponse;
import com.velvefen.passbase_sdk.capture.LoggerInitInfo;
import com.velvefen.passbase_sdk.config.APICustomization;
import com.velvefen.passbase_sdk.verification.ContentBundle;

import java.util.Map;

/**
 * Reads the API's JSON response bodies. The body may be null, and getIdentityAccessKey and
 * getVerificationSteps may return null.
 */
public interface ResponseParser {
    boolean hasIdentityAccessStatus(String json);

    boolean canBeAuthenticated(String json);

    LoggerInitInfo getLoggerInitInfo(String json);

    String getIdentityAccessKey(String json);

    ChallengeResponse getChallenge(String json);

    Map<String, String> getTranslationUrls(String json);

    APICustomization getApiCustomization(String json);

    ContentBundle getVerificationSteps(String json);
}
