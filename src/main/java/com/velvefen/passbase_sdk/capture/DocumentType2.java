package com.velvefen.passbase_sdk.capture;

import java.util.Locale;

public enum DocumentType2 {
    PASSPORT,
    DL,
    ID;
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /**
         * Matching ignores case, and text that is not a known type returns null instead of
         * throwing. A null argument throws when toUpperCase is called.
         */
        public final DocumentType2 fromString(String p) {
            String upper = p.toUpperCase(Locale.ROOT);
            // Each case constant is the String hashCode of the literal it compares against, and
            // the equals check guards against hash collisions. Changing a literal means changing
            // its constant too.
            switch(upper.hashCode()) {
                case 2184:
                    if (upper.equals("DL")) {
                        return DocumentType2.DL;
                    }
                    break;
                case 2331:
                    if (upper.equals("ID")) {
                        return DocumentType2.ID;
                    }
                    break;
                case 1999404050:
                    if (upper.equals("PASSPORT")) {
                        return DocumentType2.PASSPORT;
                    }
            }

            return null;
        }
    }
}
