/*
 * Stateless singleton initializer that returns the dependency graph's date formatter;
 * ConsentPresenter hands it to a lazy holder, so the graph is read once, on first use.
 */
package com.velvefen.passbase_sdk.ui.consent_screen;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.util.date.DateFormatter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class DateFormatterProvider extends Lambda<DateFormatter> implements Function0<DateFormatter> {
    public static final DateFormatterProvider INSTANCE = new DateFormatterProvider();

    DateFormatterProvider() {
        super(0);
    }

    @Override
    public final DateFormatter invoke() {
        return SdkGlobals.getGraph().getDateFormatter();
    }
}
