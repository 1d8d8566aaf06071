/*
 * Supplies the presenter's DocumentValidator from the SDK's global graph, and its one shared
 * INSTANCE is handed to LazyKt.lazy.
 */
package com.velvefen.passbase_sdk.ui.additional_document_verification;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.util.validation.DocumentValidator;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class DocumentValidatorProvider extends Lambda<DocumentValidator> implements Function0<DocumentValidator> {
    public static final DocumentValidatorProvider INSTANCE;

    @Override
    public final DocumentValidator invoke() {
        // The graph is read at call time, so it must be set up before the presenter first
        // validates a file.
        return SdkGlobals.getGraph().getDocumentValidator();
    }

    DocumentValidatorProvider() {
        super(0);
    }

    static {
        INSTANCE = new DocumentValidatorProvider();
    }
}
