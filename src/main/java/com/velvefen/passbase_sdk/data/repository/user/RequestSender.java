package com.velvefen.passbase_sdk.data.repository.user;

import com.velvefen.passbase_sdk.network2.CallbackHolder;

public interface RequestSender {
    void sendRequest(String url, CallbackHolder callbackHolder);

    /**
     * Same as sendRequest, but also carries body as a string.
     */
    void sendRequestWithBody(String url, String body, CallbackHolder callbackHolder);
}
