/*
 * Click action for a row's info button. It asks the screen to show the tip beside the row at the
 * stored position.
 */
package com.velvefen.passbase_sdk.ui.reusable_resource;

import android.widget.LinearLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class RowTipsHandler extends Lambda implements Function0 {
    /**
     * Zero-based row position captured when the rows are built. showTips multiplies it by 36 dp.
     */
    final int index;
    final IdentityDocumentCheckScreen screen;

    RowTipsHandler(int index, IdentityDocumentCheckScreen screen, LinearLayout layout) {
        super(0);
        this.index = index;
        this.screen = screen;
    }

    @Override
    public Object invoke() {
        this.perform();
        return Unit.INSTANCE;
    }

    public final void perform() {
        this.screen.showTips(this.index);
    }
}
