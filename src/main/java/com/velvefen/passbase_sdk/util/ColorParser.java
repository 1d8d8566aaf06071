package com.velvefen.passbase_sdk.util;

import android.graphics.Color;
import android.util.Log;
import android.util.Patterns;

import java.util.Locale;

/**
 * String helpers: colour strings from the API, case-insensitive keys, e-mail checks and debug
 * logging.
 */
public final class ColorParser {
    private static final String TAG = "ColorParser";

    private ColorParser() {
    }

    /**
     * Lower-cases the value, so ids, codes and keys compare without regard to case.
     */
    public static final String normalize(String value) {
        return value.toLowerCase(Locale.ROOT);
    }

    public static final String normalizeCountryCode(String countryCode) {
        return normalize(countryCode.trim());
    }

    public static final boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * Reads "#RRGGBB", "#AARRGGBB" or the same without '#' as an ARGB colour; anything else gives
     * null.
     */
    public static final Integer parse(String color) {
        String value = color.trim();
        try {
            return Color.parseColor(value.startsWith("#") ? value : "#" + value);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static final String formatLibraryName(String name) {
        return name != null ? normalize(name) : "";
    }

    public static final void log(String message) {
        Log.d(TAG, message);
    }
}
