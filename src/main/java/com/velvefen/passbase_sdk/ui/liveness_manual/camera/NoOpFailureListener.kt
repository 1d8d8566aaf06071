/*
 * Implements an ML Kit task failure listener that ignores any exception it receives.
 */
package com.velvefen.passbase_sdk.ui.liveness_manual.camera

import com.google.android.gms.tasks.OnFailureListener

internal object NoOpFailureListener: OnFailureListener
{
    override fun onFailure(e: Exception) {
        // no-op
    }
}
