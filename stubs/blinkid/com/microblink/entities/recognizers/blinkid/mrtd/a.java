// Stand-in for the unavailable BlinkID SDK class.
package com.microblink.entities.recognizers.blinkid.mrtd;

/**
 * Type of a machine readable travel document.
 */
public enum a {
    MRTD_TYPE_UNKNOWN,
    MRTD_TYPE_PASSPORT,
    MRTD_TYPE_GREEN_CARD
}
