/*
 * Supplies the ResourceHelper from the SDK-wide graph as a shared zero-argument Kotlin function,
 * looking it up again on each invoke.
 */
package com.velvefen.passbase_sdk.ui.liveness_manual.face_detect;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.ui.resource.ResourceHelper;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ResourceHelperProvider extends Lambda<ResourceHelper> implements Function0<ResourceHelper> {
    /**
     * One static instance can be shared because the class keeps no state of its own.
     */
    public static final ResourceHelperProvider instance = new ResourceHelperProvider();

    ResourceHelperProvider() {
        super(0);
    }

    @Override
    public final ResourceHelper invoke() {
        return SdkGlobals.getGraph().getResourceHelper();
    }
}
