package com.velvefen.passbase_sdk.ui.reauth.reauth_error;

/**
 * Callbacks ReAuthErrorPresenter makes on ON_CREATE: bindActions first, then setupToolbar.
 */
public interface ReAuthErrorView {
   void bindActions();

   void setupToolbar();
}
