/*
 * Supplies the graph's app logger as the LogManager behind FlowController's lazy field; it is
 * resolved from SdkGlobals on first access.
 */
package com.velvefen.passbase_sdk.ui.flow;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.analytics.LogManager;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class LogManagerProvider extends Lambda<LogManager> implements Function0<LogManager> {
    public static final LogManagerProvider INSTANCE = new LogManagerProvider();

    LogManagerProvider() {
        super(0);
    }

    public final LogManager invoke() {
        return SdkGlobals.getGraph().getAppLogger();
    }
}
