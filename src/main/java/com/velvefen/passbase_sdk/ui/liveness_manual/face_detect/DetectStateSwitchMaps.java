/*
 * Builds six ordinal-indexed int tables that turn ChallengeState and FaceDetectHint constants into
 * fixed case numbers for switches. Tables 0 and 1 are identical and number six states in the order
 * NONE, DETECT_PENDING, FACE_VALIDATING, TIME_OUT, SUCCESSFUL, INIT. Tables 2 to 4 number only
 * some states or use a different order. Each table is assigned to its field before it is filled,
 * and all are complete once the static initializer finishes.
 */
package com.velvefen.passbase_sdk.ui.liveness_manual.face_detect;

/**
 * Ordinal lookup tables for switches over {@link ChallengeState} and {@link FaceDetectHint}.
 */
public final class DetectStateSwitchMaps {
    /**
     * A constant left unset in a table reads as 0, which matches no listed case number.
     */
    public static final int[] $EnumSwitchMapping$0;
    public static final int[] $EnumSwitchMapping$1;
    public static final int[] $EnumSwitchMapping$2;
    public static final int[] $EnumSwitchMapping$3;
    public static final int[] $EnumSwitchMapping$4;
    public static final int[] $EnumSwitchMapping$5;

    static {
        int[] iArr = new int[ChallengeState.values().length];
        $EnumSwitchMapping$0 = iArr;
        iArr[ChallengeState.NONE.ordinal()] = 1;
        $EnumSwitchMapping$0[ChallengeState.DETECT_PENDING.ordinal()] = 2;
        $EnumSwitchMapping$0[ChallengeState.FACE_VALIDATING.ordinal()] = 3;
        $EnumSwitchMapping$0[ChallengeState.TIME_OUT.ordinal()] = 4;
        $EnumSwitchMapping$0[ChallengeState.SUCCESSFUL.ordinal()] = 5;
        $EnumSwitchMapping$0[ChallengeState.INIT.ordinal()] = 6;
        int[] iArr2 = new int[ChallengeState.values().length];
        $EnumSwitchMapping$1 = iArr2;
        iArr2[ChallengeState.NONE.ordinal()] = 1;
        $EnumSwitchMapping$1[ChallengeState.DETECT_PENDING.ordinal()] = 2;
        $EnumSwitchMapping$1[ChallengeState.FACE_VALIDATING.ordinal()] = 3;
        $EnumSwitchMapping$1[ChallengeState.TIME_OUT.ordinal()] = 4;
        $EnumSwitchMapping$1[ChallengeState.SUCCESSFUL.ordinal()] = 5;
        $EnumSwitchMapping$1[ChallengeState.INIT.ordinal()] = 6;
        int[] iArr3 = new int[ChallengeState.values().length];
        $EnumSwitchMapping$2 = iArr3;
        // Only TIME_OUT (1) and SUCCESSFUL (2) are numbered here, so every other state reads 0.
        iArr3[ChallengeState.TIME_OUT.ordinal()] = 1;
        $EnumSwitchMapping$2[ChallengeState.SUCCESSFUL.ordinal()] = 2;
        int[] iArr4 = new int[ChallengeState.values().length];
        $EnumSwitchMapping$3 = iArr4;
        // The order differs from tables 0 and 1: SUCCESSFUL maps to 4 here but to 5 there, and
        // NONE is left at 0.
        iArr4[ChallengeState.INIT.ordinal()] = 1;
        $EnumSwitchMapping$3[ChallengeState.DETECT_PENDING.ordinal()] = 2;
        $EnumSwitchMapping$3[ChallengeState.FACE_VALIDATING.ordinal()] = 3;
        $EnumSwitchMapping$3[ChallengeState.SUCCESSFUL.ordinal()] = 4;
        $EnumSwitchMapping$3[ChallengeState.TIME_OUT.ordinal()] = 5;
        int[] iArr5 = new int[ChallengeState.values().length];
        $EnumSwitchMapping$4 = iArr5;
        // Only INIT (1) and SUCCESSFUL (2) are numbered in this table.
        iArr5[ChallengeState.INIT.ordinal()] = 1;
        $EnumSwitchMapping$4[ChallengeState.SUCCESSFUL.ordinal()] = 2;
        // Twelve hints are numbered 1 through 12 in the listed order, from Initialization to None,
        // and any hint not listed reads 0.
        int[] iArr6 = new int[FaceDetectHint.values().length];
        $EnumSwitchMapping$5 = iArr6;
        iArr6[FaceDetectHint.Initialization.ordinal()] = 1;
        $EnumSwitchMapping$5[FaceDetectHint.PendingTooClose.ordinal()] = 2;
        $EnumSwitchMapping$5[FaceDetectHint.PendingTooFar.ordinal()] = 3;
        $EnumSwitchMapping$5[FaceDetectHint.PendingOffLeft.ordinal()] = 4;
        $EnumSwitchMapping$5[FaceDetectHint.PendingOffRight.ordinal()] = 5;
        $EnumSwitchMapping$5[FaceDetectHint.PendingOffUp.ordinal()] = 6;
        $EnumSwitchMapping$5[FaceDetectHint.PendingOffDown.ordinal()] = 7;
        $EnumSwitchMapping$5[FaceDetectHint.PendingNoFace.ordinal()] = 8;
        $EnumSwitchMapping$5[FaceDetectHint.Validation.ordinal()] = 9;
        $EnumSwitchMapping$5[FaceDetectHint.ValidatedSuccessFirst.ordinal()] = 10;
        $EnumSwitchMapping$5[FaceDetectHint.ValidatedSuccessLast.ordinal()] = 11;
        $EnumSwitchMapping$5[FaceDetectHint.None.ordinal()] = 12;
    }
}
