/*
 * Lazy initializer that returns the application logger from the SDK's global graph each time it is
 * invoked, keeping no instance itself.
 */
package com.velvefen.passbase_sdk.ui.custom_view.pb_toolbar_view

import com.velvefen.passbase_sdk.analytics.LogManager
import com.velvefen.passbase_sdk.config.SdkGlobals

/**
 * Factory that produces [LogManager]
 */
internal object LogManagerFactory : () -> LogManager {

    override fun invoke(): LogManager {
        return SdkGlobals.getGraph().appLogger
    }
}
