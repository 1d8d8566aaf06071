/*
 * View contract for the consent screen, adding language-list and continue-button control to the
 * shared verification callbacks.
 */
package com.velvefen.passbase_sdk.ui.consent_screen;

import com.velvefen.passbase_sdk.ui.VerificationCallback;

public interface ConsentScreenView extends VerificationCallback {
    void setLanguageList(boolean collapse);

    void setContinueEnabled(boolean enabled);
}
