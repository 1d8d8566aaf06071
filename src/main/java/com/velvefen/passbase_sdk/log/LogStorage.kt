/*
 * Stores log entries as string key/value pairs in the private "sp_log" SharedPreferences file;
 * instances come only from create.
 */
package com.velvefen.passbase_sdk.log

import android.content.Context
import android.content.SharedPreferences

internal class LogStorage private constructor(context: Context) : KeyValueStore {

    private val prefs: SharedPreferences = context.getSharedPreferences(
        "sp_log",
        Context.MODE_PRIVATE
    )

    @Suppress("UNCHECKED_CAST")
    override fun getAll(): Map<String, String> {
        val all = prefs.all
        return all.mapValues { it.value as String }
    }

    /**
     * apply() writes asynchronously, and an existing key is overwritten.
     */
    override fun put(logKey: String, logValue: String) {
        prefs.edit().putString(logKey, logValue).apply()
    }

    override fun clear() {
        prefs.edit().clear().apply()
    }

    companion object {
        fun create(context: Context) = LogStorage(context)
    }
}
