// Stand-in for the unavailable BlinkID SDK class.
package com.microblink.results.date;

/**
 * A parsed date; a part that is absent is 0.
 */
public class a {
    private final int day;
    private final int month;
    private final int year;

    public a(int day, int month, int year) {
        this.day = day;
        this.month = month;
        this.year = year;
    }

    public int a() {
        return this.day;
    }

    public int b() {
        return this.month;
    }

    public int c() {
        return this.year;
    }
}
