package com.velvefen.passbase_sdk;

/**
 * Attributes of the toolbar view.
 */
public final class PassbaseStyleable {
    public static final int[] toolbar_view = R.styleable.toolbar_view;
    public static final int toolbar_view_back_button_visible = R.styleable.toolbar_view_back_button_visible;
    public static final int toolbar_view_close_button_visible = R.styleable.toolbar_view_close_button_visible;
    public static final int toolbar_view_logo_visible = R.styleable.toolbar_view_logo_visible;
    public static final int toolbar_view_title_visible = R.styleable.toolbar_view_title_visible;

    private PassbaseStyleable() {
    }
}
