// Stand-in for the unavailable BlinkID SDK class.
package com.microblink.results.date;

public class DateResult {
    private final a date;
    private final String originalString;

    public DateResult(a date, String originalString) {
        this.date = date;
        this.originalString = originalString;
    }

    /**
     * The parsed date, or null when the text could not be parsed.
     */
    public a a() {
        return this.date;
    }

    /**
     * The date as printed on the document.
     */
    public String b() {
        return this.originalString;
    }
}
