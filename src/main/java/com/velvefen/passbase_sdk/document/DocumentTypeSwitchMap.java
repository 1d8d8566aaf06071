/*
 * Maps each DocumentKind's ordinal to a switch case number, PASSPORT 1, DL 2 and ID 3; any other
 * kind keeps the array default 0.
 */
package com.velvefen.passbase_sdk.document;

import com.velvefen.passbase_sdk.capture.DocumentKind;

public final class DocumentTypeSwitchMap {
  public static final int[] SWITCH_MAP_DOCUMENT_KIND = new int[DocumentKind.values().length];

  static {
    SWITCH_MAP_DOCUMENT_KIND[DocumentKind.PASSPORT.ordinal()] = 1;
    SWITCH_MAP_DOCUMENT_KIND[DocumentKind.DL.ordinal()] = 2;
    SWITCH_MAP_DOCUMENT_KIND[DocumentKind.ID.ordinal()] = 3;
  }
}
