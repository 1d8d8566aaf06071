/*
 * The view type the error presenter drives; it adds nothing to the verification callback it
 * extends.
 */
package com.velvefen.passbase_sdk.ui.error;

public interface ErrorView extends com.velvefen.passbase_sdk.ui.VerificationCallback {}
