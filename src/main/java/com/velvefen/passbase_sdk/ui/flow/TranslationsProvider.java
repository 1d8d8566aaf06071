package com.velvefen.passbase_sdk.ui.flow;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.parsing.ConfigRepository;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Resolves the ConfigRepository from the SDK graph, which must be set before first access.
 */
final class TranslationsProvider extends Lambda<ConfigRepository> implements Function0<ConfigRepository> {
    public static final TranslationsProvider INSTANCE = new TranslationsProvider();

    TranslationsProvider() {
        super(0);
    }

    public final ConfigRepository invoke() {
        return SdkGlobals.getGraph().getResponseParser();
    }
}
