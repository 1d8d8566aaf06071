/*
 * Two UI themes with display labels; WHITE's label is "Light", not its constant name.
 */
package com.velvefen.passbase_sdk.capture;

public enum Theme {
    DARK("Dark"),
    WHITE("Light");

    private final String label;

    private Theme(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return this.label;
    }
}
