package com.velvefen.passbase_sdk.verification;

import com.velvefen.passbase_sdk.capture.DocumentError;

// Maps DocumentError ordinals to the case indices of a switch over document errors.
public final class DocumentErrorSwitchMap {
    /**
     * Sized to the number of enum constants. Unmapped ordinals stay 0, which matches no case, so
     * the switch falls through to default.
     */
    public static final int[] CASE_BY_ORDINAL = new int[DocumentError.values().length];

    static {
        CASE_BY_ORDINAL[DocumentError.DOCUMENT_TYPE_ERROR.ordinal()] = 1;
        CASE_BY_ORDINAL[DocumentError.DOCUMENT_EXPIRATION_ERROR.ordinal()] = 2;
        CASE_BY_ORDINAL[DocumentError.DOCUMENT_COUNTRY_ERROR.ordinal()] = 3;
    }
}
