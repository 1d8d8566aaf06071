/*
 * Builds seven int arrays, each indexed by an enum constant's ordinal, so a switch can branch on
 * small fixed case numbers rather than on ordinals that shift if an enum is reordered. Five tables
 * cover VideoQuality and two cover CameraMode, and every table numbers its two listed constants 1
 * and 2. All are filled once, in the static initializer, when the class first loads.
 */
package com.velvefen.passbase_sdk.ui.liveness_manual.camera;

/**
 * Ordinal lookup tables for switches over {@link VideoQuality} and {@link CameraMode}.
 */
public final class CameraModeSwitchMaps {

    /**
     * A constant not listed in a table reads as 0, because a new int array starts zeroed, so it
     * matches neither case number 1 nor 2.
     */
    public static final int[] $EnumSwitchMapping$0;
    public static final int[] $EnumSwitchMapping$1;
    public static final int[] $EnumSwitchMapping$2;
    public static final int[] $EnumSwitchMapping$3;
    public static final int[] $EnumSwitchMapping$4;
    public static final int[] $EnumSwitchMapping$5;
    public static final int[] $EnumSwitchMapping$6;

    static {
        // Sizing by values().length gives one slot per constant, so any ordinal is a valid index
        // and a lookup cannot throw ArrayIndexOutOfBoundsException.
        int[] var0 = new int[VideoQuality.values().length];
        var0[VideoQuality.QUALITY_480P.ordinal()] = 1;
        var0[VideoQuality.CAMCODER_720P.ordinal()] = 2;
        $EnumSwitchMapping$0 = var0;
        int[] var1 = new int[VideoQuality.values().length];
        var1[VideoQuality.QUALITY_480P.ordinal()] = 1;
        var1[VideoQuality.CAMCODER_720P.ordinal()] = 2;
        $EnumSwitchMapping$1 = var1;
        int[] var2 = new int[CameraMode.values().length];
        var2[CameraMode.LIVENESS.ordinal()] = 1;
        var2[CameraMode.DOCUMENT_SCAN.ordinal()] = 2;
        $EnumSwitchMapping$2 = var2;
        int[] var3 = new int[CameraMode.values().length];
        var3[CameraMode.LIVENESS.ordinal()] = 1;
        var3[CameraMode.DOCUMENT_SCAN.ordinal()] = 2;
        $EnumSwitchMapping$3 = var3;
        int[] var4 = new int[VideoQuality.values().length];
        var4[VideoQuality.QUALITY_480P.ordinal()] = 1;
        var4[VideoQuality.CAMCODER_720P.ordinal()] = 2;
        $EnumSwitchMapping$4 = var4;
        int[] var5 = new int[VideoQuality.values().length];
        var5[VideoQuality.QUALITY_480P.ordinal()] = 1;
        var5[VideoQuality.CAMCODER_720P.ordinal()] = 2;
        $EnumSwitchMapping$5 = var5;
        int[] var6 = new int[VideoQuality.values().length];
        var6[VideoQuality.QUALITY_480P.ordinal()] = 1;
        var6[VideoQuality.CAMCODER_720P.ordinal()] = 2;
        $EnumSwitchMapping$6 = var6;
    }
}
