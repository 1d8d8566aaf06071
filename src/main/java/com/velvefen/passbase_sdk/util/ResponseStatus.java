package com.velvefen.passbase_sdk.util;

/**
 * HTTP status helpers for the repositories.
 */
public final class ResponseStatus {
    private ResponseStatus() {
    }

    /**
     * True for a 2xx code; a missing code is not a success.
     */
    public static final boolean isSuccessful(Integer code) {
        return code != null && code >= 200 && code < 300;
    }
}
