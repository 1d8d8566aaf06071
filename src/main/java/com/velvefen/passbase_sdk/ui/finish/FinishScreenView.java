/*
 * Adds the finish screen's auto close, entry animations and view hiding to the verification
 * callback.
 */
package com.velvefen.passbase_sdk.ui.finish;

import com.velvefen.passbase_sdk.ui.VerificationCallback;

public interface FinishScreenView extends VerificationCallback {
    void scheduleAutoClose();

    void playEntryAnimations();

    void hideViews();
}
