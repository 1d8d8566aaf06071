/*
 * Names the three kinds of document check failure: document type, expiration date and country.
 */
package com.velvefen.passbase_sdk.capture;

public enum DocumentError {
   DOCUMENT_TYPE_ERROR,
   DOCUMENT_EXPIRATION_ERROR,
   DOCUMENT_COUNTRY_ERROR
}
