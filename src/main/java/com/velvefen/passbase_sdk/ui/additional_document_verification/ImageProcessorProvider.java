/*
 * Supplies the presenter's ImageProcessor from the global graph, and its single INSTANCE is handed
 * to LazyKt.lazy.
 */
package com.velvefen.passbase_sdk.ui.additional_document_verification;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.imaging2.ImageProcessor;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ImageProcessorProvider extends Lambda<ImageProcessor> implements Function0<ImageProcessor> {
    public static final ImageProcessorProvider INSTANCE;

    @Override
    public final ImageProcessor invoke() {
        // Queried only on the first save, so the graph must hold a processor by the time a bitmap
        // is captured.
        return SdkGlobals.getGraph().getImageProcessor();
    }

    ImageProcessorProvider() {
        super(0);
    }

    static {
        INSTANCE = new ImageProcessorProvider();
    }
}
