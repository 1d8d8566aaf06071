package com.velvefen.passbase_sdk.util;

import n.a0.c.r_2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every getter catches lookup and type errors and returns null or the given default instead of
 * throwing.
 */
public final class JsonGettersKt {
    public static final JSONArray getSafeArray(JSONObject json, String field) {
        r_2.e(json, "$this$getSafeArrayObject");
        r_2.e(field, "field");
        // A present key whose value is not an array also yields null.
        try {
            if (json.has(field)) {
                return json.getJSONArray(field);
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    public static final boolean getSafeBoolean(JSONObject json, String field, boolean defaultValue) {
        r_2.e(json, "$this$getSafeBoolean");
        r_2.e(field, "field");
        try {
            return json.has(field) ? json.getBoolean(field) : defaultValue;
        } catch (Exception ignored) {
            return defaultValue;
        }
    }

    /**
     * Bit 2 of mask means defaultValue was omitted, so it becomes null.
     */
    public static /* synthetic */ Double getSafeDouble$default(JSONObject json, String field, Double defaultValue, int mask, Object marker) {
        if ((mask & 2) != 0) {
            defaultValue = null;
        }
        return getSafeDouble(json, field, defaultValue);
    }

    public static final Double getSafeDouble(JSONObject json, String field, Double defaultValue) {
        r_2.e(json, "$this$getSafeDouble");
        r_2.e(field, "field");
        try {
            return json.has(field) ? Double.valueOf(json.getDouble(field)) : defaultValue;
        } catch (Exception ignored) {
            return defaultValue;
        }
    }

    /**
     * Returns null, not 0, when the key is missing or cannot be read as a long.
     */
    public static final Long getSafeLong(JSONObject json, String field) {
        r_2.e(json, "$this$getSafeLong");
        r_2.e(field, "field");
        try {
            if (json.has(field)) {
                return Long.valueOf(json.getLong(field));
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    public static final JSONObject getSafeObject(JSONObject json, String field) {
        r_2.e(json, "$this$getSafeObject");
        r_2.e(field, "field");
        try {
            if (json.has(field)) {
                return json.getJSONObject(field);
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Bit 2 of mask means defaultValue was omitted, so it becomes null.
     */
    public static /* synthetic */ String getSafeStringAt$default(JSONArray array, int index, String defaultValue, int mask, Object marker) {
        if ((mask & 2) != 0) {
            defaultValue = null;
        }
        return getSafeStringAt(array, index, defaultValue);
    }

    public static final String getSafeStringAt(JSONArray array, int index, String defaultValue) {
        r_2.e(array, "$this$getSafeString");
        try {
            // An index past the end yields defaultValue; for length 3, index 2 is the last
            // readable one.
            return index <= array.length() - 1 ? array.getString(index) : defaultValue;
        } catch (Exception ignored) {
            return null;
        }
    }

    public static final String getSafeString(JSONObject json, String field) {
        r_2.e(json, "$this$getSafeString");
        r_2.e(field, "field");
        try {
            if (json.has(field)) {
                return json.getString(field);
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Unlike getSafeString, this falls back to defaultValue instead of null when the key is
     * missing or unreadable.
     */
    public static final String getSafeStringOrDefault(JSONObject json, String field, String defaultValue) {
        r_2.e(json, "$this$getSafeString");
        r_2.e(field, "field");
        r_2.e(defaultValue, "default");
        try {
            String string = json.has(field) ? json.getString(field) : defaultValue;
            r_2.d(string, "if (has(field)) getString(field) else default");
            return string;
        } catch (Exception ignored) {
            return defaultValue;
        }
    }
}
