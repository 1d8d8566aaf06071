/*
 * Handles a tap on a document row's label. After haptic feedback it flips that row's checkbox, so
 * the label works as a larger touch target for the same box.
 */
package com.velvefen.passbase_sdk.ui.reusable_resource;

import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.velvefen.passbase_sdk.capture.SessionInfo;
import com.velvefen.passbase_sdk.haptics.VibrationController;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class CheckRowClickHandler extends Lambda implements Function0 {
    final CheckBox checkBox;
    final IdentityDocumentCheckScreen screen;

    CheckRowClickHandler(SessionInfo doc, CheckBox checkBox, IdentityDocumentCheckScreen screen, LinearLayout layout) {
        super(0);
        this.checkBox = checkBox;
        this.screen = screen;
    }

    @Override
    public Object invoke() {
        this.perform();
        return Unit.INSTANCE;
    }

    public final void perform() {
        VibrationController.Defaults.vibrate$default(IdentityDocumentCheckScreen.screenVibrationController(this.screen), 0L, 1, null);
        CheckBox box = this.checkBox;
        // Both checks throw a NullPointerException if the row layout had no checkbox with the
        // expected id.
        Intrinsics.checkNotNullExpressionValue(box, "checkBox");
        CheckBox current = this.checkBox;
        Intrinsics.checkNotNullExpressionValue(current, "checkBox");
        // Flipping the box through setChecked fires its change listener, which reports the new
        // state to the presenter, so the selection is not sent from here.
        box.setChecked(!current.isChecked());
    }
}
