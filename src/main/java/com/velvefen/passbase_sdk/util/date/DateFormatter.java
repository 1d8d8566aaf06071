/*
 * Contract for turning epoch milliseconds or a Date into timestamp text.
 */
package com.velvefen.passbase_sdk.util.date;

import java.util.Date;

public interface DateFormatter {
    public abstract String formatTimestamp(long arg);

    public abstract String formatIso(Date arg);
}
