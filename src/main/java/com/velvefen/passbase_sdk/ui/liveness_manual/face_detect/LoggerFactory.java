/*
 * Supplies the app logger from the SDK's global graph; the presenter wraps INSTANCE in a Kotlin
 * lazy, so the graph is read only when the first no-face warning is logged.
 */
package com.velvefen.passbase_sdk.ui.liveness_manual.face_detect;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.analytics.LogManager;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class LoggerFactory extends Lambda<LogManager> implements Function0<LogManager> {
    public static final LoggerFactory INSTANCE = new LoggerFactory();

    @Override
    public final LogManager invoke() {
        return SdkGlobals.getGraph().getAppLogger();
    }

    LoggerFactory() {
        super(0);
    }
}
