package com.velvefen.passbase_sdk;

/**
 * Attributes of ActionButton.
 */
public final class StyleableAttrs {
    public static final int[] ActionButton = R.styleable.ActionButton;
    public static final int ActionButton_backgroundColor = R.styleable.ActionButton_backgroundColor;
    public static final int ActionButton_isLoading = R.styleable.ActionButton_isLoading;
    public static final int ActionButton_text = R.styleable.ActionButton_text;
    public static final int ActionButton_textColor = R.styleable.ActionButton_textColor;

    private StyleableAttrs() {
    }
}
