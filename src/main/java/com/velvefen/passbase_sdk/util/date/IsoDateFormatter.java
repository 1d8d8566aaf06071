/*
 * Formats times as UTC timestamp strings in two shapes: epoch milliseconds become
 * seconds-precision text without a zone suffix, while a Date gets milliseconds and a literal Z.
 * Instances are built by the static factory's create(), which returns a new formatter on each
 * call.
 */
package com.velvefen.passbase_sdk.util.date;

import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class IsoDateFormatter implements DateFormatter {
    public static final IsoDateFormatter.Factory factory = new IsoDateFormatter.Factory(null);
    private final SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());

    @Override
    public String formatTimestamp(long timestamp) {
        // Uses a new GMT calendar per call; epoch 0 yields 1970-01-01T00:00:00.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+0"), Locale.getDefault());
        calendar.setTimeInMillis(timestamp);
        return DateFormat.format("yyyy-MM-dd'T'HH:mm:ss", calendar).toString();
    }

    @Override
    public String formatIso(Date date) {
        return this.isoFormat.format(date);
    }

    private IsoDateFormatter() {
        // Without this, the pattern's literal Z would label device-local time as UTC.
        this.isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public IsoDateFormatter(DefaultConstructorMarker constructorMarker) {
        this();
    }

    public static final class Factory {
        public final IsoDateFormatter create() {
            return new IsoDateFormatter(null);
        }

        private Factory() {
        }

        public Factory(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
