package com.velvefen.passbase_sdk.ui.additional_document_verification;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.util.validation.DocumentValidator;

import n.a0.c.s_2;

/**
 * Singleton supplier that reads the DocumentValidator from the SDK graph on each invoke and keeps
 * no reference itself.
 */
final class ImageStoreProvider extends s_2<DocumentValidator> implements n.a0.b.a<DocumentValidator> {
    public static final ImageStoreProvider INSTANCE;

    @Override
    public final DocumentValidator invoke() {
        return SdkGlobals.getGraph().getDocumentValidator();
    }

    ImageStoreProvider() {
        super(0);
    }

    static {
        INSTANCE = new ImageStoreProvider();
    }
}
