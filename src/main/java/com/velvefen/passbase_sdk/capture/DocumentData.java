/*
 * Holds the fields read from an identity document: its name, its country code, and an expiry date
 * split into separate nullable year, month and day values. Instances are immutable and compared by
 * value: equals and hashCode both cover all five fields and treat two nulls as equal. toString
 * labels its output MBResultDocumentDataSet rather than using the class name.
 */
package com.velvefen.passbase_sdk.capture;

import kotlin.jvm.internal.Intrinsics;

public final class DocumentData {

    private final String documentName;
    private final String documentCountryCode;
    /**
     * Each expiry part is nullable on its own, so a date can be partly known. No range check is
     * made, so month 13 or day 0 is stored as given.
     */
    private final Integer documentExpiredYear;
    private final Integer documentExpiredMonth;
    private final Integer documentExpiredDay;


    public final Integer getDocumentExpiredDay() {
        return documentExpiredDay;
    }

    public final Integer getDocumentExpiredMonth() {
        return documentExpiredMonth;
    }

    public final Integer getDocumentExpiredYear() {
        return documentExpiredYear;
    }

    public final String getDocumentCountryCode() {
        return documentCountryCode;
    }

    public final String getDocumentName() {
        return documentName;
    }

    public DocumentData(String documentName, String documentCountryCode, Integer documentExpiredYear, Integer documentExpiredMonth, Integer documentExpiredDay) {
        this.documentName = documentName;
        this.documentCountryCode = documentCountryCode;
        this.documentExpiredYear = documentExpiredYear;
        this.documentExpiredMonth = documentExpiredMonth;
        this.documentExpiredDay = documentExpiredDay;
    }

    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof DocumentData) {
                DocumentData other = (DocumentData)o;
                // Intrinsics.areEqual handles null and otherwise delegates to equals, so a null
                // field matches only another null field.
                if (Intrinsics.areEqual(this.documentName, other.documentName) && Intrinsics.areEqual(this.documentCountryCode, other.documentCountryCode) && Intrinsics.areEqual(this.documentExpiredYear, other.documentExpiredYear) && Intrinsics.areEqual(this.documentExpiredMonth, other.documentExpiredMonth) && Intrinsics.areEqual(this.documentExpiredDay, other.documentExpiredDay)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        // A null field adds 0 and each step multiplies by 31, which keeps the hash consistent with
        // equals. With every field null the result is 0.
        int result = this.documentName != null ? this.documentName.hashCode() : 0;
        result = result * 31 + (this.documentCountryCode != null ? this.documentCountryCode.hashCode() : 0);
        result = result * 31 + (this.documentExpiredYear != null ? this.documentExpiredYear.hashCode() : 0);
        result = result * 31 + (this.documentExpiredMonth != null ? this.documentExpiredMonth.hashCode() : 0);
        result = result * 31 + (this.documentExpiredDay != null ? this.documentExpiredDay.hashCode() : 0);
        return result;
    }

    public String toString() {
        return "MBResultDocumentDataSet(documentName=" + this.documentName + ", documentCountryCode=" + this.documentCountryCode + ", documentExpiredYear=" + this.documentExpiredYear + ", documentExpiredMonth=" + this.documentExpiredMonth + ", documentExpiredDay=" + this.documentExpiredDay + ")";
    }
}
