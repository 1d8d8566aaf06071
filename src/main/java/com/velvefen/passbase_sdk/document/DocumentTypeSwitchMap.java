package com.velvefen.passbase_sdk.document;

import com.velvefen.passbase_sdk.capture.DocumentType2;

public final class DocumentTypeSwitchMap {
  /**
   * Indexed by DocumentType2 ordinal and filled at class load. PASSPORT, DL and ID get 1 to 3;
   * every other kind keeps the default 0.
   */
  public static final int[] SWITCH_MAP_DOCUMENT_KIND = new int[DocumentType2.values().length];

  static {
    SWITCH_MAP_DOCUMENT_KIND[DocumentType2.PASSPORT.ordinal()] = 1;
    SWITCH_MAP_DOCUMENT_KIND[DocumentType2.DL.ordinal()] = 2;
    SWITCH_MAP_DOCUMENT_KIND[DocumentType2.ID.ordinal()] = 3;
  }
}
