/*
 * Supplies the screen's lazily created resource helper. It is taken from the SDK's global graph
 * the first time the screen needs dp-to-pixel conversion.
 */
package com.velvefen.passbase_sdk.ui.reusable_resource;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.ui.resource.ResourceHelper;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ResourceHelperProvider extends Lambda<ResourceHelper> implements Function0<ResourceHelper> {
    /**
     * One shared instance, given to LazyKt.lazy as the initializer.
     */
    public static final ResourceHelperProvider INSTANCE = new ResourceHelperProvider();

    ResourceHelperProvider() {
        super(0);
    }

    @Override
    public final ResourceHelper invoke() {
        return SdkGlobals.getGraph().getResourceHelper();
    }
}
