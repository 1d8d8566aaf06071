/*
 * Supplies the presenter's LocalStore as the global graph's database, and its single INSTANCE is
 * handed to LazyKt.lazy.
 */
package com.velvefen.passbase_sdk.ui.additional_document_verification;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.storage.local.LocalStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class LocalStoreProvider extends Lambda<LocalStore> implements Function0<LocalStore> {
    public static final LocalStoreProvider INSTANCE;

    @Override
    public final LocalStore invoke() {
        // The database is fetched only when the lazy value is first read.
        return SdkGlobals.getGraph().getDatabase();
    }

    LocalStoreProvider() {
        super(0);
    }

    static {
        INSTANCE = new LocalStoreProvider();
    }
}
