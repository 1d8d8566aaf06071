package com.velvefen.passbase_sdk;

/**
 * The outcome handed to PassbaseListener.onFinish.
 */
public final class SessionResult {
    private boolean success;

    public SessionResult() {
    }

    public final SessionResult success() {
        this.success = true;
        return this;
    }

    public final SessionResult failure() {
        this.success = false;
        return this;
    }

    public final boolean isSuccess() {
        return this.success;
    }
}
