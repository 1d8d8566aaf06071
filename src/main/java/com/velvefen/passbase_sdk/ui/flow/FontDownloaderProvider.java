package com.velvefen.passbase_sdk.ui.flow;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.domain.repository.settings.SettingsRepository;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Supplies the SettingsRepository used for font downloads from the SDK graph, on first access.
 */
final class FontDownloaderProvider extends Lambda<SettingsRepository> implements Function0<SettingsRepository> {
    public static final FontDownloaderProvider INSTANCE = new FontDownloaderProvider();

    FontDownloaderProvider() {
        super(0);
    }

    public final SettingsRepository invoke() {
        return SdkGlobals.getGraph().getSettingsRepository();
    }
}
