/*
 * Three outcomes of a validation: valid, invalid, or not known.
 */
package com.velvefen.passbase_sdk.capture;

public enum ValidationState {
   VALID,
   INVALID,
   UNKNOWN
}
