package com.velvefen.passbase_sdk.data.repository.user;

import com.velvefen.passbase_sdk.network2.CallbackHolder;

public interface UserRepository {
    void getUser(String email, CallbackHolder callbackHolder);

    /**
     * Unlike getUser, this posts the email, with a consent timestamp.
     */
    void createUser(String email, String consent, CallbackHolder callbackHolder);
}
