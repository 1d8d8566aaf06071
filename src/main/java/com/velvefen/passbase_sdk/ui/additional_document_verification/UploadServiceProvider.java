package com.velvefen.passbase_sdk.ui.additional_document_verification;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.storage.local.LocalStore;

import n.a0.c.s_2;

/**
 * Singleton supplier that reads the LocalStore from the SDK graph on each invoke and keeps no
 * reference itself.
 */
final class UploadServiceProvider extends s_2<LocalStore> implements n.a0.b.a<LocalStore> {
    public static final UploadServiceProvider INSTANCE;

    @Override
    public final LocalStore invoke() {
        return SdkGlobals.getGraph().getLocalStore();
    }

    UploadServiceProvider() {
        super(0);
    }

    static {
        INSTANCE = new UploadServiceProvider();
    }
}
