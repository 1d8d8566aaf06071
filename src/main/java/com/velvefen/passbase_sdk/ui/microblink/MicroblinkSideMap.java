/*
 * Gives each Microbl.ScanSide ordinal a case number: FIRST_SIDE is 1, SECOND_SIDE is 2, and any
 * other side stays 0 from array initialization.
 */
package com.velvefen.passbase_sdk.ui.microblink;

// Ordinal lookup tables used when switching over Microbl's scan sides
public final class MicroblinkSideMap {
    public static final int[] $SwitchMap$com$passbase$passbase_sdk$ui$microblink$Microbl$ScanSide = new int[Microbl.ScanSide.values().length];

    static {
        $SwitchMap$com$passbase$passbase_sdk$ui$microblink$Microbl$ScanSide[Microbl.ScanSide.FIRST_SIDE.ordinal()] = 1;
        $SwitchMap$com$passbase$passbase_sdk$ui$microblink$Microbl$ScanSide[Microbl.ScanSide.SECOND_SIDE.ordinal()] = 2;
    }
}
