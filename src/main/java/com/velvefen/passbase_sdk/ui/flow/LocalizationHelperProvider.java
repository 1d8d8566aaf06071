/*
 * A no-argument Kotlin function object whose invoke reads the LocalizationHelper from the global
 * SDK graph at call time, so nothing is fetched when the shared instance is built.
 */
package com.velvefen.passbase_sdk.ui.flow;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.ui.locale.LocalizationHelper;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Supplies the LocalizationHelper from the SDK graph, read when first accessed.
 */
final class LocalizationHelperProvider extends Lambda<LocalizationHelper> implements Function0<LocalizationHelper> {
    public static final LocalizationHelperProvider INSTANCE = new LocalizationHelperProvider();

    LocalizationHelperProvider() {
        // The 0 passed to Lambda is the arity, matching Function0's no-argument invoke.
        super(0);
    }

    public final LocalizationHelper invoke() {
        return SdkGlobals.getGraph().getLocalizationHelper();
    }
}
