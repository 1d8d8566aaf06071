package com.velvefen.passbase_sdk;

/**
 * Tells the host app how a verification goes. All calls come on the main thread.
 */
public interface PassbaseListener {
    /**
     * The verification has started and its first screen is opening.
     */
    void onStart();

    /**
     * The person closed the verification (success) or it ended on an error (failure).
     */
    void onFinish(SessionResult result);

    /**
     * The verification was completed; identityAccessKey names it on the server.
     */
    void sendSuccess(String identityAccessKey);

    /**
     * The documents were uploaded and the server named the verification by identityAccessKey.
     */
    void sendIdentityAccessKey(String identityAccessKey);
}
