/*
 * Supplies the vibrator helper from the SDK graph as a zero-argument Kotlin function.
 * LivenessScreen hands the shared INSTANCE to LazyKt.lazy, so the controller is fetched only on
 * first use.
 */
package com.velvefen.passbase_sdk.ui.liveness_check;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.haptics.VibrationController;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class VibrationProvider extends Lambda<VibrationController> implements Function0<VibrationController> {
    public static final VibrationProvider INSTANCE;

    VibrationProvider() {
        super(0);
    }

    public VibrationController invoke() {
        return SdkGlobals.getGraph().getVibratorHelper();
    }

    static {
        INSTANCE = new VibrationProvider();
    }
}
