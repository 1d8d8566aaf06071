package com.velvefen.passbase_sdk.ui.reauth.reauth_email;

/**
 * Callbacks ReAuthEmailPresenter makes on ON_CREATE: setupViews first, then setupToolbar.
 */
public interface ReAuthEmailView {
    void setupViews();

    void setupToolbar();
}
