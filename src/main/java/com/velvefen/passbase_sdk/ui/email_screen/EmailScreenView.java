/*
 * View contract the email presenter drives; adds setEmail to VerificationCallback.
 */
package com.velvefen.passbase_sdk.ui.email_screen;

import com.velvefen.passbase_sdk.ui.VerificationCallback;

public interface EmailScreenView extends VerificationCallback {
    void setEmail(String email);
}
