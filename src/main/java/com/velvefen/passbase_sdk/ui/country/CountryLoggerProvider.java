/*
 * Stateless singleton initializer returning the graph's app logger; CountryPresenter wraps it in a
 * lazy holder, so the logger is looked up only when first needed.
 */
package com.velvefen.passbase_sdk.ui.country;

import com.velvefen.passbase_sdk.analytics.LogManager;
import com.velvefen.passbase_sdk.config.SdkGlobals;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class CountryLoggerProvider extends Lambda<LogManager> implements Function0<LogManager> {
    public static final CountryLoggerProvider INSTANCE = new CountryLoggerProvider();

    CountryLoggerProvider() {
        super(0);
    }

    @Override
    public final LogManager invoke() {
        return SdkGlobals.getGraph().getAppLogger();
    }


}
