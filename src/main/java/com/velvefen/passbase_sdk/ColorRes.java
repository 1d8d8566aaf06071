package com.velvefen.passbase_sdk;

/**
 * Colours read from code.
 */
public final class ColorRes {
    public static final int action_button_background = R.color.action_button_background;
    public static final int action_button_disabled = R.color.action_button_disabled;
    public static final int defaultColor = R.color.default_color;
    public static final int passbase_toolbar_title = R.color.passbase_toolbar_title;
    public static final int toolbarTitle = R.color.passbase_toolbar_title;

    private ColorRes() {
    }
}
