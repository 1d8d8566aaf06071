/*
 * Receives one downloaded font file. A non-null file becomes the asset's typeface, and in either
 * case the asset's index goes to the batch counter, so the batch can still finish when a download
 * yields null.
 */
package com.velvefen.passbase_sdk.ui.flow;

import android.graphics.Typeface;

import com.velvefen.passbase_sdk.capture.StyledText;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class FontLoadCallback extends Lambda<Unit> implements Function1<File, Unit> {
    final StyledText asset;
    final FontBatchCounter counter;
    final int index;

    FontLoadCallback(StyledText styledText, int index, FlowController flowController, FontBatchCounter counter) {
        super(1);
        this.asset = styledText;
        this.index = index;
        this.counter = counter;
    }

    public final void onFontDownloaded(File file) {
        if (file != null) {
            this.asset.setTypeface(Typeface.createFromFile(file));
        }
        this.counter.invoke(this.index);
    }

    @Override
    public Unit invoke(File file) {
        onFontDownloaded(file);
        return Unit.INSTANCE;
    }
}
