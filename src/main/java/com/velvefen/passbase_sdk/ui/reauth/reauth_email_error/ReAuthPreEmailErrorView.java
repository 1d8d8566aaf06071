package com.velvefen.passbase_sdk.ui.reauth.reauth_email_error;

/**
 * Callbacks ReAuthPreEmailErrorPresenter makes on ON_CREATE: setupViews first, then setupToolbar.
 */
public interface ReAuthPreEmailErrorView {
    void setupViews();

    void setupToolbar();
}
