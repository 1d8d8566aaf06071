/*
 * Holds one labelled name/value pair for display, built by the nested Builder. The Builder turns
 * ints, longs, dates, strings, booleans, byte arrays and images into text values. Each label is a
 * string resource fetched through the context, with an optional suffix.
 */
package com.velvefen.passbase_sdk.recognizer.result;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.microblink.image.Image;
import com.microblink.results.date.a;
import com.velvefen.passbase_sdk.ResultKeys;
import com.velvefen.passbase_sdk.imaging.BitmapOrienter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class ResultEntry {
    private String name;
    private String value;

    public static class Builder {
        private Context context;
        /**
         * No member changes this field, so labels are always the bare resource text.
         */
        private String suffix = "";

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * With a suffix of "Back", a resource text of "Name" would become "Name Back".
         */
        private String getLabel(int key) {
            String text = this.context.getString(key);
            if (TextUtils.isEmpty(this.suffix)) {
                return text;
            }
            StringBuilder sb = new StringBuilder();
            sb.append(text);
            sb.append(" ");
            sb.append(this.suffix);
            return sb.toString();
        }

        public ResultEntry intEntry(int key, int value) {
            return new ResultEntry(getLabel(key), String.valueOf(value));
        }

        public ResultEntry longEntry(int key, long value) {
            return new ResultEntry(getLabel(key), String.valueOf(value));
        }

        public ResultEntry imageEntry(int key, Image image) {
            if (image == null) {
                // A missing image still yields an entry, with an empty value under the same label.
                return stringEntry(key, "");
            }
            return new ResultEntry(getLabel(key), BitmapOrienter.toUprightBitmap(image));
        }

        public ResultEntry dateEntry(int key, a date) {
            String formattedDate = "";
            if (date != null) {
                Calendar calendar = GregorianCalendar.getInstance();
                // Clearing drops the current time, so fields left unset default to day 1, January
                // and midnight instead of today's values.
                calendar.clear();
                calendar.set(Calendar.YEAR, date.c());
                // Only the date parts that are present go into the pattern
                StringBuilder dateFormatBuilder = new StringBuilder();
                int day = date.a();
                // A zero part is left out of both the calendar and the pattern: day 0, month 3 and
                // year 2020 give pattern "MM/yyyy" and "03/2020".
                if (day != 0) {
                    calendar.set(Calendar.DAY_OF_MONTH, day);
                    dateFormatBuilder.append("dd/");
                }
                int month = date.b();
                if (month != 0) {
                    // Calendar months are zero-based, so month 3 is stored as 2.
                    calendar.set(Calendar.MONTH, month - 1);
                    dateFormatBuilder.append("MM/");
                }
                dateFormatBuilder.append("yyyy");
                formattedDate = new SimpleDateFormat(dateFormatBuilder.toString()).format(calendar.getTime());
            }
            return new ResultEntry(getLabel(key), formattedDate);
        }

        public ResultEntry stringEntry(int key, String value) {
            // Only this key's value is passed through ValueFormatter; every other key keeps the
            // raw string.
            if (key == ResultKeys.formattedEntry) {
                return new ResultEntry(getLabel(key), ValueFormatter.format(value));
            }
            return new ResultEntry(getLabel(key), value);
        }

        public ResultEntry booleanEntry(int key, boolean value) {
            return new ResultEntry(getLabel(key), String.valueOf(value));
        }

        public ResultEntry bytesEntry(int key, byte[] value) {
            String bValue = null;
            // A null array gives a null value, which getValue later reports as an empty string.
            if (value != null) {
                int bLength = value.length;
                bValue = Integer.toString(bLength) + " bytes";
                // The kiB figure appears only above 1024 bytes: 2048 gives "2048 bytes (2.0 kiB)",
                // while exactly 1024 gives "1024 bytes".
                if (bLength > 1024) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(bValue);
                    sb.append(" (");
                    sb.append(Double.toString(((double) bLength) / 1024.0d));
                    sb.append(" kiB)");
                    bValue = sb.toString();
                }
            }
            return new ResultEntry(getLabel(key), bValue);
        }

        public ResultEntry pairEntry(String key, String value) {
            return new ResultEntry(key, value);
        }
    }

    public ResultEntry(String name, Bitmap image) {
        this.name = name;
    }

    public ResultEntry(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        // A null value is reported as an empty string, so toString never prints "null" for the
        // value.
        return this.value == null ? "" : this.value;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.name);
        sb.append(": ");
        sb.append(getValue());
        return sb.toString();
    }
}
