/*
 * A width-and-height callback that does nothing, used as the default size-change listener.
 */
package com.velvefen.passbase_sdk.ui.liveness_manual.camera

internal object NoOpSizeListener: (Int, Int) -> Unit {
    override fun invoke(width: Int, height: Int) {
        // no-op
    }
}
