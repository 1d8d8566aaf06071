/*
 * Reacts to a document row's checkbox changing state: it gives haptic feedback, then reports that
 * row's document id and the new checked state to the screen's presenter.
 */
package com.velvefen.passbase_sdk.ui.reusable_resource;

import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.velvefen.passbase_sdk.capture.SessionInfo;
import com.velvefen.passbase_sdk.haptics.VibrationController;

final class CheckChangeHandler implements CompoundButton.OnCheckedChangeListener {
    final SessionInfo doc;
    final IdentityDocumentCheckScreen screen;

    CheckChangeHandler(SessionInfo doc, IdentityDocumentCheckScreen screen, LinearLayout layout) {
        this.doc = doc;
        this.screen = screen;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean status) {
        // With mask 1 the duration takes its default value, so the 0L passed here is ignored.
        VibrationController.Defaults.vibrate$default(IdentityDocumentCheckScreen.screenVibrationController(this.screen), 0L, 1, null);
        IdentityDocumentCheckScreen.screenPresenter(this.screen).updateSelection(this.doc.getId(), status);
    }
}
