package com.velvefen.passbase_sdk.analytics;

/**
 * Severity of a log event. getValue is the status sent with each event to the log intake.
 */
public enum LogLevel {
    DEBUG("debug"),
    INFO("info"),
    WARNING("warn"),
    ERROR("error");

    private final String value;

    private LogLevel(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
