package com.velvefen.passbase_sdk.recognizer.result;

/**
 * Puts a value read over several lines on one line: each line break becomes a space and the
 * ends are trimmed. A null value stays null.
 */
public final class ValueFormatter {

    private ValueFormatter() {
    }

    public static String format(String value) {
        if (value == null) {
            return null;
        }
        return value.replaceAll("\\s*\\R\\s*", " ").trim();
    }
}
