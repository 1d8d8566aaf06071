/*
 * Names the three accepted document kinds and maps a case-insensitive string to one of them,
 * returning null for any other string.
 */
package com.velvefen.passbase_sdk.capture;

import java.util.Locale;

public enum DocumentKind {
    PASSPORT,
    DL,
    ID;
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public final DocumentKind fromString(String name) {
            // Locale.ROOT makes the uppercasing independent of the device locale, so "id" always
            // becomes "ID". A null name throws here.
            String upper = name.toUpperCase(Locale.ROOT);
            // The cases are String hash codes confirmed by equals; for example, "DL" hashes to
            // 68*31+76 = 2184. A string that collides but does not match falls through to null.
            switch(upper.hashCode()) {
                case 2184:
                    if (upper.equals("DL")) {
                        return DocumentKind.DL;
                    }
                    break;
                case 2331:
                    if (upper.equals("ID")) {
                        return DocumentKind.ID;
                    }
                    break;
                case 1999404050:
                    if (upper.equals("PASSPORT")) {
                        return DocumentKind.PASSPORT;
                    }
            }

            return null;
        }
    }
}
