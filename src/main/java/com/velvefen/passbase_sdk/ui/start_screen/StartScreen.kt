/*
 * Shows the verification start screen: toolbar, title texts, a progress range, a start button and
 * an expandable language picker. The presenter drives the screen through the StartScreenView
 * callbacks, and the screen sends start, close and back presses to it. Choosing a language
 * downloads its localization and relaunches this activity with an "isRefresh" extra, so the new
 * instance skips the entry animation and the old one finishes a second later. A static action,
 * exposed as refreshAction, rebuilds the language list and texts of the most recently created
 * instance; onCreate sets it, and onDestroy clears it only if no later instance has replaced it.
 */
package com.velvefen.passbase_sdk.ui.start_screen

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.airbnb.lottie.LottieAnimationView
import com.velvefen.passbase_sdk.LayoutIds
import com.velvefen.passbase_sdk.StringIds
import com.velvefen.passbase_sdk.ViewIds
import com.velvefen.passbase_sdk.config.SdkGlobals
import com.velvefen.passbase_sdk.analytics.LogLevel
import com.velvefen.passbase_sdk.util.delay.DelayScheduler
import com.velvefen.passbase_sdk.lottie.AnimationCustomizer
import com.velvefen.passbase_sdk.lottie.ScreenType
import com.velvefen.passbase_sdk.ui.resource.ResourceHelper
import com.velvefen.passbase_sdk.localization.RemoteLocalization
import com.velvefen.passbase_sdk.ui.ActionButton
import com.velvefen.passbase_sdk.ui.base.BaseActivity
import com.velvefen.passbase_sdk.ui.custom_view.pb_toolbar_view.PBToolbarView
import com.velvefen.passbase_sdk.util.getChildren
import com.velvefen.passbase_sdk.util.setDebouncedClick
import com.velvefen.passbase_sdk.util.setNewProgress

internal class StartScreen : BaseActivity(), StartScreenView {

    companion object {
        /**
         * A companion var, so it outlives each activity instance; it is a no-op until an onCreate
         * sets it.
         */
        private var pendingAction: () -> Unit = { }
        /**
         * Read fresh on each access, so callers get whichever action is current at that moment.
         */
        val refreshAction: () -> Unit get() = pendingAction

        fun launch(context: Context?) {
            context?.startActivity(Intent(context, StartScreen::class.java))
        }
    }

    override fun getLayoutId() = LayoutIds.passbase_start_screen
    private val dimensions: ResourceHelper by lazy { SdkGlobals.graph.resourceHelper }
    private lateinit var presenter: StartPresenter
    private val animationCustomizer: AnimationCustomizer by lazy { SdkGlobals.graph.lottieColorCustomizer }
    private val delayScheduler: DelayScheduler by lazy { SdkGlobals.graph.delayManager }
    private val remoteLocalization: RemoteLocalization by lazy { SdkGlobals.graph.remoteLocalization }
    /**
     * True when this instance was started by a language change; it then skips the router animation
     * and passes false as the last argument of setNewProgress.
     */
    private var isRefresh = false
    /**
     * The exact lambda this instance stored in pendingAction, compared by identity in onDestroy.
     */
    private var ownAction: () -> Unit = { }

    override fun showContent() {
        analytics.logCrash("StartScreen setCustomization")
        customizer.onScreenShown(this)
        // When the toolbar reports an empty logo, the header is re-anchored to the toolbar's top.
        findViewById<PBToolbarView>(ViewIds.passbase_start_screen_toolbar).setOnEmptyLogoListener {
            pinHeaderToToolbar()
        }
        findViewById<PBToolbarView>(ViewIds.passbase_start_screen_toolbar)
            .setTitle(SdkGlobals.apiCustomization.logoUrl, SdkGlobals.graph.imageLoader, SdkGlobals.graph.resourceHelper)
        findViewById<PBToolbarView>(ViewIds.passbase_start_screen_toolbar).setTitleVisible(!SdkGlobals.apiCustomization.isWhiteLabeling)
        // Zero resources turn off the transition animation, so a relaunch after a language change
        // swaps screens without a visible animation.
        overridePendingTransition(0, 0)
        if (!isRefresh)
            SdkGlobals.router.showAnimationAfterStartAnimation(this, ViewIds.passbase_start_screen_parent)
    }

    override fun onStarted() {
        findViewById<TextView>(ViewIds.passbase_start_screen_title).setText(StringIds.passbase_start_screen_title)
        findViewById<TextView>(ViewIds.passbase_start_screen_subtitle).setText(StringIds.passbase_start_screen_subtitle)
        findViewById<ActionButton>(ViewIds.passbase_start_screen_action).setText(StringIds.passbase_start_screen_action)
    }

    /**
     * The start, close and parent handlers are attached only here, so they are absent until
     * loading ends.
     */
    override fun hideLoading() {
        findViewById<View>(ViewIds.passbase_start_screen_action).setDebouncedClick {
            analytics.logCrash("StartScreen click on start action")
            presenter.goToNextStep()
            // One second after moving on, the list gets collapse=true, which closes it if open and
            // otherwise rebuilds it.
            delayScheduler.postDelayed(1000L) {
                setLanguageList(true)
            }
        }
        findViewById<PBToolbarView>(ViewIds.passbase_start_screen_toolbar).setCloseButtonListener {
            analytics.logCrash("StartScreen click on finish")
            presenter.confirmClose()
        }
        findViewById<View>(ViewIds.passbase_start_screen_parent).setOnClickListener {
            analytics.logCrash("StartScreen click on language list parent")
            setLanguageList(true)
        }
    }

    /**
     * listIsOpen is local, so each call starts with the picker treated as closed and replaces the
     * picker's click listener. With collapse=true and the list open, the call only closes it;
     * otherwise it rebuilds every item and puts the current language first.
     */
    override fun setLanguageList(collapse: Boolean) {
        var listIsOpen = false

        analytics.logCrash(if (collapse) "StartScreen close language list" else "StartScreen open language list")

        val toggle: (Boolean) -> Unit = toggle@{ needShow ->
            listIsOpen = needShow

            // The arrow turns to 180 degrees when the list opens and back to 0 when it closes,
            // over 300 ms.
            findViewById<View>(ViewIds.passbase_item_select_lang_arrow).animate().setDuration(300L).rotation(if (needShow) 180F else 0F).start()

            // Show hide list
            val listScroll = findViewById<ScrollView>(ViewIds.passbase_item_select_lang_scroll)
            // The scroll view's height is animated between 0 and 320 dp by rewriting its layout
            // params on every frame; a height of 0 is what the collapse check below reads as
            // closed.
            val expandedHeight = dimensions.dpToPx(320)
            val collapsedHeight = 0
            val valueAnim =
                if (needShow) ValueAnimator.ofInt(collapsedHeight, expandedHeight) else ValueAnimator.ofInt(
                    expandedHeight,
                    collapsedHeight
                )
            valueAnim.duration = 300L
            valueAnim.addUpdateListener { animation: ValueAnimator ->
                val height = animation.animatedValue as Int
                val layoutParams = listScroll.layoutParams
                layoutParams.height = height
                listScroll.layoutParams = layoutParams
            }
            valueAnim.start()
            // The header flag and name fade out while the list is open and fade back in when it
            // closes. animate() returns the same animator for a view, so the duration, alpha and
            // start calls act on one animation.
            findViewById<View>(ViewIds.passbase_item_select_lang_flag).animate().duration = 300L
            findViewById<View>(ViewIds.passbase_item_select_lang_flag).animate().alpha(if (needShow) 0F else 1F)
            findViewById<View>(ViewIds.passbase_item_select_lang_flag).animate().start()
            findViewById<View>(ViewIds.passbase_item_select_lang_name).animate().duration = 300L
            findViewById<View>(ViewIds.passbase_item_select_lang_name).animate().alpha(if (needShow) 0F else 1F)
            findViewById<View>(ViewIds.passbase_item_select_lang_name).animate().start()
        }

        findViewById<View>(ViewIds.passbase_item_select_lang_parent).setOnClickListener {
            analytics.logCrash("StartScreen click on language list lang parent")
            toggle(!listIsOpen)
        }

        // A collapse request on an open list returns here without a rebuild; on a list already at
        // height 0 it falls through and rebuilds.
        if (collapse && findViewById<View>(ViewIds.passbase_item_select_lang_scroll).layoutParams.height != 0) {
            toggle(false)
            return
        }

        val languages = SdkGlobals.languages
        val currentLang = SdkGlobals.language
        var currentLangIndex = 0
        // Finds the entry whose codes include the current language and resets SdkGlobals.language
        // to that entry's first code; with no match the index stays 0.
        languages.forEachIndexed { index, pair ->
            pair.third.forEach {
                if (currentLang == it) {
                    currentLangIndex = index
                    SdkGlobals.language = pair.third[0]
                }
            }
        }
        val lang = languages[currentLangIndex]
        // This reorders the shared list itself, so the order carries over to later calls. Example:
        // [A, B, C] with the current code in C becomes [C, A, B], and the index becomes 0.
        languages.removeAt(currentLangIndex)
        languages.add(0, lang)
        currentLangIndex = 0

        // A negative index is ignored. Otherwise the header is updated, the global language
        // becomes the entry's first code, and its localization is downloaded. When the download
        // calls back, this activity is relaunched with isRefresh, and the old one finishes a
        // second later. Exceptions are reported as error messages instead of being thrown.
        val selectItem = { index: Int ->
            currentLangIndex = index
            try {
                if (currentLangIndex >= 0) {
                    findViewById<ImageView>(ViewIds.passbase_item_select_lang_flag).setImageResource(languages[currentLangIndex].second)
                    findViewById<TextView>(ViewIds.passbase_item_select_lang_name).text = languages[currentLangIndex].first
                    SdkGlobals.language = languages[currentLangIndex].third[0]
                    remoteLocalization.downloadLocalization(SdkGlobals.language) {
                        intent.putExtra("isRefresh", true)
                        delayScheduler.postDelayed(1000L) {
                            presenter.setDataLoaded(true)
                            finish()
                            overridePendingTransition(0, 0)
                        }
                        startActivity(intent)
                    }
                }
            } catch (e: Exception) {
                analytics.sendMessage("StartScreen setLanguageList onSetLang ${e.message}", LogLevel.ERROR, null, true, null)
            }
        }

        // Get layout of each item and insert it to list
        val listScroll = findViewById<ScrollView>(ViewIds.passbase_item_select_lang_scroll)
        val languageList = findViewById<LinearLayout>(ViewIds.passbase_item_select_lang_list)
        // Emptied first because each rebuild would otherwise append duplicate items.
        languageList.removeAllViews()
        val inflater = baseContext.getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        try {
            for (index in languages.indices) {
                val itemView = inflater.inflate(LayoutIds.passbase_item_lang, null)
                languageList.addView(itemView)
                val flag = itemView.findViewById<ImageView>(ViewIds.passbase_item_lang_flag)
                val language = itemView.findViewById<TextView>(ViewIds.passbase_item_lang_name)
                flag.setImageResource(languages[index].second)
                language.text = languages[index].first
                // Each item keeps the index it had in languages when it was built. Moving its view
                // to the top does not reorder languages, so the index still points to the right
                // entry.
                itemView.setOnClickListener {
                    analytics.logCrash("StartScreen click on language item ${languages[index].first}")
                    selectItem(index)
                    toggle(false)
                    languageList.removeView(itemView)
                    languageList.addView(itemView, 0)
                    // Posted so the scroll runs after the moved view has been laid out.
                    listScroll.post {
                        listScroll.scrollTo(
                            0,
                            0
                        )
                    }
                }
            }
        } catch (e: Exception) {
            analytics.sendMessage("StartScreen setLanguageList add item views ${e.message}", LogLevel.ERROR, null, true, null)
        }

        // The header shows the first entry, which is the current language after the reordering
        // above.
        findViewById<ImageView>(ViewIds.passbase_item_select_lang_flag).setImageResource(languages[currentLangIndex].second)
        findViewById<TextView>(ViewIds.passbase_item_select_lang_name).text = languages[currentLangIndex].first
    }

    /**
     * A refresh passes false as the third argument to setNewProgress.
     */
    override fun setRange(from: Int?, to: Int?) {
        analytics.logCrash("StartScreen setProgressValue from $from to $to")
        findViewById<ProgressBar>(ViewIds.passbase_start_screen_progress).setNewProgress(from, to, !isRefresh)
    }

    private fun trackStartScreen() = analytics.logStartScreen("start", null, null)

    /**
     * ConstraintSet.clone needs every child to have an id, so children without one get a generated
     * id. After that, the header's top is tied to the toolbar's top with a 12 dp margin.
     */
    fun pinHeaderToToolbar() {
        findViewById<ConstraintLayout>(ViewIds.passbase_start_screen_parent).getChildren().forEach { view ->
            if (view.id == View.NO_ID) view.id = View.generateViewId()
        }
        findViewById<ConstraintLayout>(ViewIds.passbase_start_screen_parent).apply {
            val constraintSet = ConstraintSet()
            constraintSet.clone(this)
            constraintSet.connect(
                ViewIds.passbase_start_screen_header,
                ConstraintSet.TOP,
                ViewIds.passbase_start_screen_toolbar,
                ConstraintSet.TOP,
                dimensions.dpToPx(12)
            )
            constraintSet.applyTo(this)
        }
    }

    /**
     * Back goes to the presenter's close confirmation instead of finishing the activity directly.
     */
    override fun onBackPressed() {
        analytics.logCrash("StartScreen onBackPressed called")
        presenter.confirmClose()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        analytics.logCrash("StartScreen current theme is ${SdkGlobals.theme.name}")
        // Set only by the relaunch after a language change; a normal launch has no extra, so this
        // reads false.
        isRefresh = intent.getBooleanExtra("isRefresh", false)
        // The presenter gets this activity's lifecycle before its observer is attached.
        presenter = StartPresenter(this).apply { setLifecycle(this@StartScreen.lifecycle) }
        presenter.attachLifecycleObserver()
        overridePendingTransition(0, 0)
        // The static action holds this instance until onDestroy and is replaced by each onCreate.
        // It waits 500 ms and then rebuilds the list and texts on the main thread, whatever thread
        // the delay calls back on.
        pendingAction = {
            delayScheduler.delay(500L) {
                runOnUiThread {
                    // Makes later showContent and setRange calls behave as a refresh.
                    isRefresh = true
                    setLanguageList(false)
                    onStarted()
                }
            }
        }
        ownAction = pendingAction
        animationCustomizer.showScreenAnimation(ScreenType.SCREEN_START, findViewById<LottieAnimationView>(ViewIds.passbase_start_screen_animation))
    }

    override fun onStart() {
        super.onStart()
        // Runs on every onStart, so the event is logged again each time the screen becomes
        // visible.
        trackStartScreen()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops this instance's static action; a newer instance's, set by its own onCreate, stays.
        if (pendingAction === ownAction) pendingAction = { }
    }
}
