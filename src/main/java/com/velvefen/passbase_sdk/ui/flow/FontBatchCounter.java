/*
 * Counts font completions for one loadFonts batch and calls onResult once the index equal to total
 * minus one is reported, for example index 3 for four fonts; any other index does nothing.
 */
package com.velvefen.passbase_sdk.ui.flow;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class FontBatchCounter extends Lambda<Unit> implements Function1<Integer, Unit> {
    final Function0 onResult;
    final int total;

    FontBatchCounter(int total, Function0 onResult) {
        super(1);
        this.total = total;
        this.onResult = onResult;
    }

    @Override
    public Unit invoke(Integer index) {
        invoke(index.intValue());
        return Unit.INSTANCE;
    }

    // Reports completion once the font with the last index has been handled
    public final void invoke(int index) {
        if (this.total == index + 1) {
            this.onResult.invoke();
        }
    }
}
