package com.velvefen.passbase_sdk.challenge.repository;

import java.io.File;

import org.json.JSONObject;

import com.velvefen.passbase_sdk.network2.CallbackHolder;

/**
 * Every operation returns void, so outcomes arrive only through onResponse or the passed
 * CallbackHolder.
 */
public interface NetworkCallback {
    void onResponse(JSONObject response);

    void fetchData(String url, CallbackHolder callbackHolder);

    void sendRequest(String url, CallbackHolder callbackHolder);

    void uploadFile(String url, String fileName, File file, String content_type, CallbackHolder callback);
}
