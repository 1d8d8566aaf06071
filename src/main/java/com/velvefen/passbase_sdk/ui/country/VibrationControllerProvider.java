/*
 * Stateless singleton initializer returning the graph's vibrator helper; CountryPresenter wraps it
 * lazily, so the graph is queried only when goToNextScreen first rejects a disabled country.
 */
package com.velvefen.passbase_sdk.ui.country;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.haptics.VibrationController;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class VibrationControllerProvider extends Lambda<VibrationController> implements Function0<VibrationController> {
    public static final VibrationControllerProvider INSTANCE = new VibrationControllerProvider();

    VibrationControllerProvider() {
        super(0);
    }

    @Override
    public final VibrationController invoke() {
        return SdkGlobals.getGraph().getVibratorHelper();
    }
}
