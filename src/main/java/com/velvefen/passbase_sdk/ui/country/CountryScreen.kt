/*
 * Runs an Android activity that lets the user pick a country. It reads the accepted country codes
 * from the launch intent and hands them to a CountryPresenter. It then draws whatever the
 * presenter sends back through the CountryScreenView callbacks: the country rows, the selected
 * country, the progress range, and the loaded and customized states. The rows sit in a collapsible
 * scroll area whose height is animated between zero and a size that depends on the screen. The
 * countryListOpen flag tracks that state, and every expand or collapse goes through
 * setCountryListExpanded. The click listeners for the toolbar, the selector and the action button
 * are wired only in hideLoading, so nothing on screen reacts until the presenter calls it.
 */
package com.velvefen.passbase_sdk.ui.country

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import com.velvefen.passbase_sdk.AnimationIds
import com.velvefen.passbase_sdk.LayoutIds
import com.velvefen.passbase_sdk.ResultKeys
import com.velvefen.passbase_sdk.ViewIds
import com.velvefen.passbase_sdk.analytics.LogLevel
import com.velvefen.passbase_sdk.capture.Country
import com.velvefen.passbase_sdk.config.SdkGlobals
import com.velvefen.passbase_sdk.ui.base.BaseActivity
import com.velvefen.passbase_sdk.ui.custom_view.pb_toolbar_view.PBToolbarView
import com.velvefen.passbase_sdk.util.debounceClick
import com.velvefen.passbase_sdk.util.setNewProgress
import kotlin.math.roundToInt

class CountryScreen : BaseActivity(), CountryScreenView {

    companion object Launcher {

        /**
         * The codes travel as a string-array extra under the same key that onCreate reads back. If
         * the key changes in only one place, the screen starts with an empty accepted list.
         */
        fun start(context: Context?, acceptedCountries: Array<String>) {
            val intent = Intent(context, CountryScreen::class.java).apply {
                putExtra("INTENT_KEY_COUNTRY_ACCEPTED_LIST", acceptedCountries)
            }
            context?.startActivity(intent)
        }
    }

    private lateinit var presenter: CountryPresenter
    /**
     * Mirrors whether the list is currently expanded. The expand guard and the selector toggle
     * both depend on it.
     */
    private var countryListOpen = false
    /**
     * Stays true after the first toggle, so later toggles do not stack more watchers on the search
     * field.
     */
    private var searchWatched = false
    /**
     * Stays empty when the intent carries no extra, and is passed to the presenter in that state.
     */
    private var acceptedCountries = arrayOf<String>()
    /**
     * Lazy, so the shared graph is first read when the action button schedules its delayed
     * collapse.
     */
    private val delayScheduler by lazy {
        SdkGlobals.graph.delayManager
    }

    override fun getLayoutId(): Int = LayoutIds.activity_country

    override fun setRange(from: Int?, to: Int?) {
        analytics.logCrash("CountryScreen setProgressValue from $from t $to")
        val pb: ProgressBar = findViewById(ViewIds.choose_country_progress)

        // Both bounds may be null; they are forwarded to setNewProgress unchanged.
        pb.setNewProgress(from, to)
    }

    /**
     * Scales by display density and rounds to the nearest pixel. For example, 170 dp at density
     * 1.5 gives 255 px.
     */
    private fun dpToPx(dp: Int): Int {
        val density = resources.displayMetrics.density
        return (dp * density).roundToInt()
    }

    private fun isTallScreen(): Boolean {
        val size = Point()
        val display = windowManager.defaultDisplay
        display.getSize(size)
        val height = size.y.toDouble()
        val width = size.x.toDouble()
        // Compares height to width in pixels. A 1080x2160 display gives 2.0 (tall), while
        // 1080x1920 gives about 1.78 (not tall). In landscape the ratio is below 1, so the result
        // is false.
        return height / width >= 1.8
    }

    private fun logScreenView() {
        analytics.logStartScreen("country", null, null)
    }

    private fun setCountryListExpanded(shouldShow: Boolean) {
        if (shouldShow) {
            analytics.logCrash("CountryScreen open country list")
        } else {
            analytics.logCrash("CountryScreen close country list")
        }

        // The log lines above run on every call, but the animations only run when the state
        // actually changes. Repeated collapse requests from background taps therefore do nothing.
        if (countryListOpen == shouldShow) return
        countryListOpen = shouldShow
        val view: View = findViewById(ViewIds.country_selector_arrow)
        val rotation = if (shouldShow) 180f else 0f
        view.animate().setDuration(300).rotation(rotation).start()
        val countryListLayout: View = findViewById(ViewIds.country_list_scroll)
        // The expanded height is 170 dp on tall screens and 120 dp otherwise, converted to pixels.
        val expandedSize = dpToPx(if (isTallScreen()) 170 else 120)
        val countryListAnimator =
            if (shouldShow) ValueAnimator.ofInt(0, expandedSize)
            else ValueAnimator.ofInt(expandedSize, 0)

        countryListAnimator.apply {
            duration = 300
            // Each frame writes the animated pixel value back into the layout params; reassigning
            // them makes the scroll view lay out again at the new height.
            addUpdateListener {
                val animatedValue = it.animatedValue as Int
                val layoutParams = countryListLayout.layoutParams
                layoutParams.height = animatedValue
                countryListLayout.layoutParams = layoutParams
            }
            start()
        }

        val selectedFlag: View = findViewById(ViewIds.selected_country_flag)
        // The selected flag is dimmed while the list is open and restored when it closes.
        val selectedFlagAlpha = if (shouldShow) 0.5f else 1f
        selectedFlag.alpha = selectedFlagAlpha

        val searchInput: EditText = findViewById(ViewIds.country_search_input)
        searchInput.visibility = if (shouldShow) View.VISIBLE else View.GONE
        // The watcher is added once, on the first toggle, so each keystroke filters once.
        if (!searchWatched) searchInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Every text change passes the whole current query to the presenter, including the
            // clear that happens when the list reopens.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                presenter.filterCountries(searchInput.text.toString())
            }

        })
        searchWatched = true
        // On close, the keyboard is hidden and focus dropped. On open, any leftover query is
        // cleared; the watcher is already registered by then, so that clear also sends an empty
        // filter to the presenter.
        if (!countryListOpen) {
            val inputManager: InputMethodManager =
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(searchInput.windowToken, 0)
            searchInput.clearFocus()
        } else if (searchInput.text.isNotEmpty()) {
            searchInput.setText("")
        }
    }

    private fun setupToolbar() {

        this.findViewById<PBToolbarView>(ViewIds.toolbar).setCloseButtonListener {
            analytics.logCrash("CountryScreen click on finish")
            presenter.onClose()
        }

        this.findViewById<PBToolbarView>(ViewIds.toolbar).setBackButtonListener {
            analytics.logCrash("CountryScreen click on back")
            // The back button goes through onBackPressed, so the router check there also applies
            // to toolbar navigation.
            onBackPressed()
        }

        // The back button is shown only when the router reports an earlier step.
        this.findViewById<PBToolbarView>(ViewIds.toolbar).setBackButtonVisible(SdkGlobals.router.hasPreviousStep())

    }

    override fun showCountries(countries: MutableList<Country>, headerCodes: List<String>?) {
        analytics.logCrash("CountryScreen setCountryList $countries")
        val countryListLayout: LinearLayout = findViewById(ViewIds.country_list)
        // Each call rebuilds every row from scratch, so a filtered list simply replaces the
        // previous one.
        countryListLayout.removeAllViews()
        val inflater =
            baseContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        try {
            for (i in 0 until countries.size) {
                // Divider between the header countries and the rest
                if (headerCodes != null && i == headerCodes.size) {
                    // The divider goes just before the row whose index equals the header count,
                    // so header countries must come first. With a null list, or a count of zero
                    // or at least the list size, no divider row is added.
                    val dividerView = inflater.inflate(LayoutIds.item_country_divider, null)
                    val tv: TextView = dividerView.findViewById(ViewIds.country_divider_title)
                    tv.text = tv.resources.getString(ResultKeys.other_countries_title)
                    countryListLayout.addView(dividerView)
                }
                val view = inflater.inflate(LayoutIds.item_country, null)
                countryListLayout.addView(view)
                val flag: ImageView = view.findViewById(ViewIds.country_item_flag)
                val name: TextView = view.findViewById(ViewIds.country_item_name)

                flag.setImageResource(countries[i].flagResId)
                var countryName = countries[i].name
                // This listener selects the country and collapses the list; disabled rows replace
                // it below.
                view.setOnClickListener {
                    analytics.logCrash("CountryScreen click on item country ${countries[i].name}")
                    presenter.selectCountryByCode(countries[i].code)
                    setCountryListExpanded(false)
                }

                // A disabled country gets the unavailable suffix after a space, is drawn at 35%
                // opacity, and gets a listener that only logs, so tapping it never reaches the
                // presenter.
                if (!countries[i].isEnabled) {
                    countryName += " " + getString(ResultKeys.country_unavailable_suffix)
                    view.alpha = 0.35F
                    view.setOnClickListener {
                        analytics.logCrash("CountryScreen click on country item")
                    }
                }

                name.text = countryName
            }
        } catch (e: Exception) {
            analytics.sendMessage("CountryScreen setCountryList ${e.message}", LogLevel.ERROR, null, true, null)
        }
        val scrollView: ScrollView = findViewById(ViewIds.country_list_scroll)
        // Posting defers the scroll call until after the new rows have been laid out.
        scrollView.post { scrollView.smoothScrollBy(0, 0) }
    }

    /**
     * Every interactive listener is attached here, so calling this again replaces the plain click
     * listeners rather than adding to them.
     */
    override fun hideLoading() {

        setupToolbar()

        val actionView: View = findViewById(ViewIds.choose_country_action)
        actionView.debounceClick {
            analytics.logCrash("CountryScreen click on choose country action")
            presenter.goToNextScreen()
            // The list collapses one second after the presenter is asked to move on, through the
            // shared delay manager.
            delayScheduler.postDelayed(1000L) { setCountryListExpanded(false) }
        }

        val selectedCountryLayout: LinearLayout = findViewById(ViewIds.country_selector)
        selectedCountryLayout.setOnClickListener {
            analytics.logCrash("CountryScreen click on choose country selector parent")
            // Tapping the selector flips the current state, opening a closed list or closing an
            // open one.
            val show = !countryListOpen
            setCountryListExpanded(show)
        }

        val parentView: View = findViewById(ViewIds.choose_country_parent)
        // A tap anywhere on the parent background collapses the list; the guard makes this a no-op
        // when it is already closed.
        parentView.setOnClickListener {
            analytics.logCrash("CountryScreen click on choose country parent")
            setCountryListExpanded(false)
        }
    }

    override fun setSelectedCountry(flagDrawableId: Int, countryName: String) {
        analytics.logCrash("CountryScreen showCountryInTop $flagDrawableId $countryName")
        val flag: ImageView = findViewById(ViewIds.selected_country_flag)
        flag.setImageResource(flagDrawableId)

        // The selected country's name goes into the select_document_txt view, next to its flag.
        val title: TextView = findViewById(ViewIds.select_document_txt)
        title.text = countryName
    }

    override fun onBackPressed() {
        analytics.logCrash("CountryScreen onBackPressed called")
        // Only when the router accepts the back press does the screen step the router back,
        // finish, and play the back transition. Otherwise the press is swallowed.
        if (SdkGlobals.router.handleBackPress()) {
            SdkGlobals.router.goBack()
            super.onBackPressed()
            overridePendingTransition(AnimationIds.back_enter, AnimationIds.back_exit)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The accepted codes are read before the presenter is created, so attach receives the
        // intent's list (or the empty default).
        intent.getStringArrayExtra("INTENT_KEY_COUNTRY_ACCEPTED_LIST")?.let {
            acceptedCountries = it
        }

        presenter = CountryPresenter(this)
        presenter.attach(this, acceptedCountries)
        overridePendingTransition(AnimationIds.open_enter, AnimationIds.open_exit)
    }

    override fun onStart() {
        super.onStart()

        // Runs on every start, so returning to this screen from another activity logs the view
        // again.
        logScreenView()
    }

    override fun showContent() {

        analytics.logCrash("CountryScreen setCustomization")
        // Customizer styling is applied before the toolbar is given the configured logo.
        customizer.onScreenShown(this)
        findViewById<PBToolbarView>(ViewIds.toolbar).setTitle(
            SdkGlobals.apiCustomization.logoUrl,
            SdkGlobals.graph.imageLoader,
            SdkGlobals.graph.resourceHelper
        )
        // The toolbar title is hidden when white labeling is on.
        findViewById<PBToolbarView>(ViewIds.toolbar).setTitleVisible(!SdkGlobals.apiCustomization.isWhiteLabeling())
        // The router runs its entrance animation on the screen's parent container.
        SdkGlobals.router.showAnimationAfterStartAnimation(this, ViewIds.choose_country_parent)

    }

}
