/*
 * Reads fields from org.json values without throwing. Each getter checks that the field or index
 * exists and turns any exception from reading it into null or the caller's default, so a missing
 * field and a mistyped one look the same to the caller.
 */
@file:JvmName("JsonGettersKt")

package com.velvefen.passbase_sdk.util

import org.json.JSONArray
import org.json.JSONObject


/**
 * A field holding something other than an array makes getJSONArray throw, which also ends in null.
 */
fun getSafeArray(json: JSONObject, field: String): JSONArray? {
    try {
        if (json.has(field)) {
            return json.getJSONArray(field)
        }
    } catch (ignored: Exception) {
    }
    return null
}

/**
 * A value that cannot be read as a boolean falls back to defaultValue, as an absent field does.
 */
fun getSafeBoolean(json: JSONObject, field: String, defaultValue: Boolean): Boolean {
    return try {
        if (json.has(field)) json.getBoolean(field) else defaultValue
    } catch (ignored: Exception) {
        defaultValue
    }
}

/**
 * defaultValue is null unless given, so by default a missing or unreadable field gives null.
 */
fun getSafeDouble(json: JSONObject, field: String, defaultValue: Double? = null): Double? {
    return try {
        if (json.has(field)) json.getDouble(field) else defaultValue
    } catch (ignored: Exception) {
        defaultValue
    }
}

fun getSafeLong(json: JSONObject, field: String): Long? {
    try {
        if (json.has(field)) {
            return json.getLong(field)
        }
    } catch (ignored: Exception) {
    }
    return null
}

fun getSafeObject(json: JSONObject, field: String): JSONObject? {
    try {
        if (json.has(field)) {
            return json.getJSONObject(field)
        }
    } catch (ignored: Exception) {
    }
    return null
}

/**
 * Past the end gives defaultValue: for an empty array, length minus 1 is -1, so index 0 returns
 * it. A read that throws, such as a negative index, gives null instead.
 */
fun getSafeStringAt(array: JSONArray, index: Int, defaultValue: String? = null): String? {
    return try {
        if (index <= array.length() - 1) array.getString(index) else defaultValue
    } catch (ignored: Exception) {
        null
    }
}

fun getSafeString(json: JSONObject, field: String): String? {
    try {
        if (json.has(field)) {
            return json.getString(field)
        }
    } catch (ignored: Exception) {
    }
    return null
}

/**
 * Never returns null: absence and a failed read both give defaultValue.
 */
fun getSafeStringOrDefault(json: JSONObject, field: String, defaultValue: String): String {
    return try {
        if (json.has(field)) json.getString(field) else defaultValue
    } catch (ignored: Exception) {
        defaultValue
    }
}
