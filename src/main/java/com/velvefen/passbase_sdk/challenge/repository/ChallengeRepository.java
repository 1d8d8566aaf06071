package com.velvefen.passbase_sdk.challenge.repository;

import java.io.File;

import org.json.JSONObject;

import com.velvefen.passbase_sdk.network2.CallbackHolder;

/**
 * Every operation returns void, so outcomes arrive only through the passed
 * CallbackHolder.
 */
public interface ChallengeRepository {
    void setVideoMarkers(JSONObject videoMarkers);

    void nextChallenge(String challengeId, CallbackHolder callbackHolder);

    void startChallenge(String sessionId, CallbackHolder callbackHolder);

    void uploadVideo(String email, String sessionId, File file, String metadata, CallbackHolder callback);
}
