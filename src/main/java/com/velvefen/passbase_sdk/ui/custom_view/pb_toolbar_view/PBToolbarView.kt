/*
 * Toolbar widget that inflates its layout into itself, applies four visibility flags from XML
 * theme attributes, and lets the host attach back and close callbacks. setTitle chooses the title
 * text and the first logo visibility from the fetcher's URL check, then fetches the logo and
 * applies the result on the main thread through a scope owned by this view. That scope is
 * cancelled in onDetachedFromWindow, so logo updates still pending at detach are dropped. A
 * missing logo can call the empty-logo listener, which only hears calls made after
 * setOnEmptyLogoListener has run. Tapping the title opens an external web page only while
 * FlowController reports actions disabled.
 */
package com.velvefen.passbase_sdk.ui.custom_view.pb_toolbar_view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.velvefen.passbase_sdk.LayoutIds
import com.velvefen.passbase_sdk.PassbaseStyleable
import com.velvefen.passbase_sdk.ResultKeys
import com.velvefen.passbase_sdk.ViewIds
import com.velvefen.passbase_sdk.analytics.LogLevel
import com.velvefen.passbase_sdk.analytics.LogManager
import com.velvefen.passbase_sdk.config.SdkGlobals
import com.velvefen.passbase_sdk.download.FileFetcher
import com.velvefen.passbase_sdk.ui.flow.FlowController
import com.velvefen.passbase_sdk.ui.resource.ResourceHelper
import com.velvefen.passbase_sdk.utils.gif.GifImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Custom view that represents Toolbar consisting of title, simple close button and optional back button.
 * On [onDetachedFromWindow] will be cancelled all job, that run inside.
 * @constructor creates [PBToolbarView]
 */
internal class PBToolbarView(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs),
    ToolbarViewContract {

    /**
     * The inflated toolbar layout
     */
    val containerView: View = LayoutInflater.from(context).inflate(LayoutIds.toolbar_view, this, true)

    /**
     * Main-dispatcher scope owned by the view, so fetch callbacks update views on the UI thread
     * until detach cancels it.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * [LogManager] obtained lazily from the SDK
     */
    private val logManager: LogManager by lazy(LogManagerFactory)

    /**
     * Stays null until setOnEmptyLogoListener is called, and invokeEmptyLogoListener skips it
     * while null.
     */
    private var emptyLogoListener: (() -> Unit)? = null

    init {
        // If no styled attributes are obtained, none of the setters below run and each view keeps
        // the visibility from the inflated layout.
        val array = context.theme?.obtainStyledAttributes(attrs, PassbaseStyleable.toolbar_view, 0, 0)
        array?.let {
            // Each flag defaults to true, so an attribute left out of the XML shows that element.
            setBackButtonVisible(
                array.getBoolean(
                    PassbaseStyleable.toolbar_view_back_button_visible,
                    true
                )
            )
            setCloseButtonVisible(
                array.getBoolean(
                    PassbaseStyleable.toolbar_view_close_button_visible,
                    true
                )
            )
            setLogoVisible(
                array.getBoolean(
                    PassbaseStyleable.toolbar_view_logo_visible,
                    true
                )
            )
            setTitleVisible(
                array.getBoolean(
                    PassbaseStyleable.toolbar_view_title_visible,
                    true
                )
            )
            // Recycled only after all four reads, because a TypedArray must not be read once
            // recycled.
            array.recycle()
        }

        // The !! means a layout without this id fails during construction with a
        // NullPointerException.
        findViewById<TextView>(ViewIds.passbase_toolbar_title)!!.setOnClickListener {
            // The link opens only when actions are disabled, while the demo label below is shown
            // only when they are enabled.
            if (FlowController.isActionEnabled().not()) {
                logManager.sendMessage("openPassbaseLink", LogLevel.DEBUG, null, false, null)
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://www.vendor.example")
                )
                context.startActivity(intent)
            }
        }

        // Read once at construction, so a later change of the flag does not update the demo label.
        setDemoVisible(FlowController.isActionEnabled())
    }

    /**
     * The listener for back button click
     */

    override fun setBackButtonListener(backButtonListener: () -> Unit) {
        // Each call replaces the earlier listener, so only the last callback is kept.
        findViewById<ImageView>(ViewIds.passbase_toolbar_back_button)!!.setOnClickListener(
            BackButtonClickListener(
                backButtonListener
            )
        )
    }

    /**
     * The listener for close button click
     */

    override fun setCloseButtonListener(closeButtonListener: () -> Unit) {
        // As with the back button, a later call replaces the earlier listener.
        findViewById<ImageView>(ViewIds.passbase_toolbar_close_button)!!.setOnClickListener(
            CloseButtonClickListener(
                closeButtonListener
            )
        )
    }

    /**
     * Loads the logo for [logoUrl] and sets the toolbar text depending on whether it is cached
     */
    override fun setTitle(logoUrl: String?, imageLoader: FileFetcher, resourceManager: ResourceHelper) {
        // For example, if isValidUrl returns false, the logo is hidden before any download, the
        // empty-logo listener may fire, and the without-logo title is used.
        val cached = imageLoader.isValidUrl(logoUrl)
        setLogoVisible(cached)
        if (cached.not()) {
            invokeEmptyLogoListener()
        }
        // The title text follows the same isValidUrl result that set the logo visibility above.
        val toolBarText =
            if (imageLoader.isValidUrl(logoUrl)) {
                resourceManager.getString(context, ResultKeys.toolbar_title_with_logo)
            } else {
                resourceManager.getString(context, ResultKeys.toolbar_title_without_logo)
            }
        findViewById<TextView>(ViewIds.passbase_toolbar_title)!!.text = toolBarText
        // The fetch runs whatever the URL check returned, and its callback, not the check, sets
        // the final logo visibility.
        imageLoader.fetchFile(logoUrl) { file ->
            scope.launch {
                // Runs on the main thread, and when the URL check also failed, a null file makes
                // the listener fire a second time.
                if (file == null) invokeEmptyLogoListener()
                setLogoVisible(file != null)
                // The file is passed as received, including null.
                findViewById<GifImageView>(ViewIds.passbase_toolbar_logo)!!.setImageElement(file)
            }
        }
    }

    /**
     * Used by both the synchronous URL check and the fetch callback, so both go through the same
     * white-labelling gate.
     */
    private fun invokeEmptyLogoListener() {
        // The listener only fires when the API customization enables white-labelling.
        if (SdkGlobals.getApiCustomization().isWhiteLabeling) {
            emptyLogoListener?.invoke()
        }
    }

    /**
     * Sets if back button should be visible
     * @param visible True if the back button should be visible.
     *                False, if it shouldn't.
     */
    override fun setBackButtonVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so a hidden button gives up its space in the
        // ConstraintLayout.
        findViewById<ImageView>(ViewIds.passbase_toolbar_back_button)!!.apply {
            visibility = when (visible) {
                true -> View.VISIBLE
                else -> View.GONE
            }
        }
    }

    /**
     * Sets if close button is visible
     * @param visible True if the close button should be visible.
     *                False, if it shouldn't.
     */
    fun setCloseButtonVisible(visible: Boolean) {
        findViewById<ImageView>(ViewIds.passbase_toolbar_close_button)!!.apply {
            visibility = when (visible) {
                true -> View.VISIBLE
                else -> View.GONE
            }
        }
    }

    /**
     * The init block sets this from FlowController.isActionEnabled().
     */
    fun setDemoVisible(visible: Boolean) {
        findViewById<TextView>(ViewIds.passbase_toolbar_demo)!!.apply {
            visibility = when (visible) {
                true -> View.VISIBLE
                else -> View.GONE
            }
        }
    }

    /**
     * Called from init, from setTitle before fetching, and again from the fetch callback, so the
     * last call decides what is shown.
     */
    override fun setLogoVisible(visible: Boolean) {
        findViewById<GifImageView>(ViewIds.passbase_toolbar_logo)!!.apply {
            visibility = when (visible) {
                true -> View.VISIBLE
                else -> View.GONE
            }
        }
    }

    /**
     * Sets if title is displayed
     * @param visible True if the title should be visible.
     *                False, if it shouldn't.
     */

    override fun setTitleVisible(visible: Boolean) {
        findViewById<TextView>(ViewIds.passbase_toolbar_title)!!.apply {
            visibility = when (visible) {
                true -> View.VISIBLE
                else -> View.GONE
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelled after the super call, so any logo callback not yet run is discarded.
        scope.coroutineContext.cancel()
    }

    /**
     * Holds one listener only, and a later call replaces it.
     */
    fun setOnEmptyLogoListener(emptyLogoListener: () -> Unit) {
        this.emptyLogoListener = emptyLogoListener
    }

    /**
     * The same Int goes to setTextColor and to setTint on every non-null compound drawable, so the
     * icons beside the title match its text.
     */
    fun setTitleColor(colorId: Int) {
        findViewById<TextView>(ViewIds.passbase_toolbar_title)!!.apply {
            setTextColor(colorId)
            compoundDrawablesRelative.forEach {
                it?.setTint(colorId)
            }
        }
    }
}
