package com.velvefen.passbase_sdk.ui.error;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.ui.text.SpannedFormatter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Supplies ErrorScreen's lazy text formatter. Because it runs on first use, the formatter is read
 * from the graph only when the liveness error is shown.
 */
final class SpannedFormatterProvider extends Lambda<SpannedFormatter> implements Function0<SpannedFormatter> {
    public static final SpannedFormatterProvider INSTANCE = new SpannedFormatterProvider();

    SpannedFormatterProvider() {
        super(0);
    }

    @Override
    public final SpannedFormatter invoke() {
        return SdkGlobals.getGraph().getSpannedFormatter();
    }
}
