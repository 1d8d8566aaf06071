package com.velvefen.passbase_sdk.ui.liveness_manual.camera

import i.d.a.c.j.g_2

/**
 * Face detection failures are ignored.
 */
internal object NoOpFailureListener: g_2
{
    override fun d(e: Exception) {
        // no-op
    }
}
