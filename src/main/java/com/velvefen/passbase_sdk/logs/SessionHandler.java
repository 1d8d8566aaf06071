/*
 * Declares a logging contract: clear the log, read it back as a string, append entries, and submit
 * a JSON payload at a given log level with a callback holder.
 */
package com.velvefen.passbase_sdk.logs;

import org.json.JSONException;
import org.json.JSONObject;

import com.velvefen.passbase_sdk.analytics.LogLevel;
import com.velvefen.passbase_sdk.network2.CallbackHolder;

public interface SessionHandler {
    void clearLogs();

    void submitData(LogLevel logLevel, JSONObject data, CallbackHolder callbackHolder) throws JSONException;

    String getLogs();

    void addLog(String log);
}
