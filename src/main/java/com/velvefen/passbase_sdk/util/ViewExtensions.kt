/*
 * Kotlin shorthands over View, ViewGroup and String that forward to ViewUtils and ColorParser,
 * while setVisible and animateAlpha switch between VISIBLE and GONE themselves. The four click
 * extensions all call ViewUtils.setDebouncedClick, so each one replaces any earlier click listener
 * on that view.
 */
package com.velvefen.passbase_sdk.util

import android.view.View
import android.view.ViewGroup
import com.velvefen.passbase_sdk.analytics.LogLevel
import com.velvefen.passbase_sdk.config.SdkGlobals

/**
 * GONE, not INVISIBLE, so a hidden view also gives up its layout space.
 */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * Fades the view to fully shown or fully transparent over duration ms, starting after delay ms. A
 * view faded out is GONE at the end.
 */
fun View.animateAlpha(visible: Boolean, duration: Long, delay: Long) {
    // The view is made VISIBLE before fading in so the fade can be seen; alpha is not reset, so
    // the fade starts from the current alpha.
    if (visible) setVisible(true)
    animate().alpha(if (visible) 1.0f else 0.0f)
        .setDuration(duration)
        .setStartDelay(delay)
        .withEndAction { if (!visible) setVisible(false) }
        .start()
}

/**
 * A null duration switches at once and sets alpha to 1.
 */
fun View.toggleVisibility(visible: Boolean, duration: Long?) =
    ViewUtils.animateVisibility(this, visible, duration, null)

fun View.onClick(action: () -> Unit) =
    ViewUtils.setDebouncedClick(this, ViewUtils.DEFAULT_CLICK_INTERVAL, action)

fun View.debounceClick(action: () -> Unit) =
    ViewUtils.setDebouncedClick(this, ViewUtils.DEFAULT_CLICK_INTERVAL, action)

fun View.setDebouncedClick(action: () -> Unit) =
    ViewUtils.setDebouncedClick(this, ViewUtils.DEFAULT_CLICK_INTERVAL, action)

/**
 * Here delay is the debounce interval: with 500, clicks within 500 ms of the last one run are
 * dropped.
 */
fun View.setDelayedClick(delay: Long = ViewUtils.DEFAULT_CLICK_INTERVAL, action: () -> Unit) =
    ViewUtils.setDebouncedClick(this, delay, action)

/**
 * The children are copied into a list at call time, so later adds or removes don't change it.
 */
fun ViewGroup.getChildren(): Iterable<View> = (0 until childCount).map { getChildAt(it) }

fun ViewGroup.getViews(): Iterable<View> = getChildren()

fun String.normalize(): String = ColorParser.normalize(this)

/**
 * Returns true only when the trimmed string matches the e-mail address pattern.
 */
fun String.isValid(): Boolean = ColorParser.isValidEmail(this)

/**
 * Sends the screen's name as a debug event.
 */
fun trackScreen(name: String) {
    SdkGlobals.graph.appLogger.sendMessage(name, LogLevel.DEBUG, null, true, null)
}
