package com.velvefen.passbase_sdk.ui.flow;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.parsing.ResponseParser;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Resolves the ResponseParser from the SDK graph, which must be set before first access.
 */
final class TranslationsProvider extends Lambda<ResponseParser> implements Function0<ResponseParser> {
    public static final TranslationsProvider INSTANCE = new TranslationsProvider();

    TranslationsProvider() {
        super(0);
    }

    public final ResponseParser invoke() {
        return SdkGlobals.getGraph().getResponseParser();
    }
}
