/*
 * Supplies the RemoteLocalization from the SdkGlobals graph for FlowController's lazy field, so
 * the graph is looked up only at first access and not when the controller is built.
 */
package com.velvefen.passbase_sdk.ui.flow;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.localization.RemoteLocalization;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class LocalizationServiceProvider extends Lambda<RemoteLocalization> implements Function0<RemoteLocalization> {
    public static final LocalizationServiceProvider INSTANCE = new LocalizationServiceProvider();

    LocalizationServiceProvider() {
        super(0);
    }

    public final RemoteLocalization invoke() {
        return SdkGlobals.getGraph().getRemoteLocalization();
    }
}
