/*
 * Adapts a Kotlin lambda to View.OnClickListener and calls it on every click, ignoring the view.
 */
package com.velvefen.passbase_sdk.ui.custom_view.pb_toolbar_view

import android.view.View

/**
 * Close button click listener
 */
internal class CloseButtonClickListener(private val listener: () -> Unit) : View.OnClickListener {

    override fun onClick(view: View?) {
        listener.invoke()
    }
}
