package com.velvefen.passbase_sdk.ui.flow;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.domain.repository.settings.FileUploader;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Supplies the FileUploader used for font downloads from the SDK graph, on first access.
 */
final class FontDownloaderProvider extends Lambda<FileUploader> implements Function0<FileUploader> {
    public static final FontDownloaderProvider INSTANCE = new FontDownloaderProvider();

    FontDownloaderProvider() {
        super(0);
    }

    public final FileUploader invoke() {
        return SdkGlobals.getGraph().getSettingsRepository();
    }
}
