/*
 * Supplies the resource helper from the global SDK graph as a no-argument Kotlin function; its
 * shared instance backs a lazy property, so the lookup waits until first access.
 */
package com.velvefen.passbase_sdk.ui.uploading;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.ui.resource.ResourceHelper;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ResourceHelperProvider extends Lambda<ResourceHelper> implements Function0<ResourceHelper> {
    public static final ResourceHelperProvider INSTANCE = new ResourceHelperProvider();

    ResourceHelperProvider() {
        super(0);
    }

    @Override
    public final ResourceHelper invoke() {
        return SdkGlobals.getGraph().getResourceHelper();
    }
}
