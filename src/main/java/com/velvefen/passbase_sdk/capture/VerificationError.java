/*
 * Five categories of failed verification: liveness, authentication, and wrong document type, date
 * or country.
 */
package com.velvefen.passbase_sdk.capture;

public enum VerificationError {
    LIVENESS,
    AUTHENTICATION,
    WRONG_DOCUMENT_TYPE,
    WRONG_DOCUMENT_DATE,
    WRONG_DOCUMENT_COUNTRY;
}
