/*
 * Animates a ProgressBar's progress to a target value. A null start is logged as a warning, and
 * the bar is left unchanged.
 */
@file:JvmName("ProgressBarKt")

package com.velvefen.passbase_sdk.util

import android.animation.ObjectAnimator
import android.widget.ProgressBar
import com.velvefen.passbase_sdk.analytics.LogLevel
import com.velvefen.passbase_sdk.config.SdkGlobals

fun ProgressBar.setNewProgress(from: Int?, to: Int?, animate: Boolean = true) {
    if (from == null) {
        SdkGlobals.graph.appLogger.sendMessage(
            "ProgressBar.setNewProgress from: $from", LogLevel.WARNING, null, true,
            null)
        return
    }
    // Without an explicit target, advance by 10
    val target = to ?: (from + 10)
    // Setting progress to from first makes the animator start there; for example, from 30 with no
    // target animates 30 to 40.
    progress = from
    val animator = ObjectAnimator.ofInt(this, "progress", target)
    // Without animate, both duration and delay are 0, so the bar jumps straight to the target.
    animator.duration = if (animate) 600L else 0L
    animator.repeatCount = 0
    animator.startDelay = if (animate) 1000L else 0L
    animator.start()
}
