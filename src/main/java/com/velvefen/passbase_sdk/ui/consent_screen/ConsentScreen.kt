/*
 * Runs the consent step screen: a numbered list of verification steps, a consent text with links
 * that also toggles a checkbox, a continue button and a language picker that expands and
 * collapses. The ConsentScreenView overrides are the entry points for the ConsentPresenter created
 * in onCreate, and hideLoading is the one that wires every listener and builds the step list.
 * Picking a language downloads its localization and relaunches this activity with its own intent,
 * adding "isRefresh" and "isCheck" extras so the new instance skips its entry animations and
 * restores the checkbox. The language list, current language, router and document types are shared
 * state held in SdkGlobals.
 */
package com.velvefen.passbase_sdk.ui.consent_screen

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.text.HtmlCompat
import com.velvefen.passbase_sdk.AnimationIds
import com.velvefen.passbase_sdk.LayoutIds
import com.velvefen.passbase_sdk.ResultKeys
import com.velvefen.passbase_sdk.ViewIds
import com.velvefen.passbase_sdk.config.SdkGlobals
import com.velvefen.passbase_sdk.util.getViews
import com.velvefen.passbase_sdk.util.normalize
import com.velvefen.passbase_sdk.util.setDelayedClick
import com.velvefen.passbase_sdk.util.setNewProgress
import com.velvefen.passbase_sdk.ui.ActionButton
import com.velvefen.passbase_sdk.ui.base.BaseActivity
import com.velvefen.passbase_sdk.ui.custom_view.consent_step_view.ConsentStepView
import com.velvefen.passbase_sdk.ui.custom_view.pb_toolbar_view.PBToolbarView
import com.velvefen.passbase_sdk.ui.start_screen.StartScreen
import com.velvefen.passbase_sdk.analytics.LogLevel

class ConsentScreen : BaseActivity(), ConsentScreenView {
    lateinit var presenter: ConsentPresenter
    /**
     * Read from the "isRefresh" extra in onCreate; it is true only for an instance relaunched by a
     * language change, and it turns off the progress animation, the enter transition and the start
     * animation.
     */
    private var isRefresh = false
    /**
     * hideLoading replaces these tag pairs in the localized consent string with anchor tags, and
     * both pairs close with linkClose.
     */
    private val termsTags = Pair("<terms>", "</terms>")
    private val privacyTags = Pair("<privacy>", "</privacy>")
    private val linkClose = "</a>"
    private val organizationPlaceholder = "{organization}"

    private val termsLinkOpen = "<a href=\"https://legal.example/privacy-and-terms/\">"
    private val privacyLinkOpen = "<a href=\"https://legal.example/privacy-and-terms/privacy-policy-services/\">"
    /**
     * Filled by initConsentSteps from the extra that start() puts in the intent; it stays empty
     * when the extra is absent.
     */
    private var consentDocs = arrayOf<String>()

    /**
     * These are lazy, so the graph is looked up on first use rather than when the activity is
     * constructed.
     */
    private val remoteLocalization by lazy { SdkGlobals.getGraph().remoteLocalization }
    private val delayScheduler by lazy { SdkGlobals.getGraph().delayManager }
    private val resourceHelper by lazy { SdkGlobals.getGraph().resourceHelper }

    /**
     * Called from onStart, so it logs every time the activity becomes visible, not only on first
     * creation.
     */
    private fun logTermsOpen() {
        analytics.logStartScreen("terms", null, null)
    }

    /**
     * Close goes through the presenter, while back reuses onBackPressed so the router decides
     * whether leaving is allowed.
     */
    private fun addToolbarListeners() {
        findViewById<PBToolbarView>(ViewIds.pbToolbarView1).setCloseButtonListener {
            analytics.logCrash("ConsentScreen click on finish")
            presenter.confirmClose()
        }

        findViewById<PBToolbarView>(ViewIds.pbToolbarView1).setBackButtonListener {
            analytics.logCrash("ConsentScreen click on back")
            onBackPressed()
        }
    }

    override fun setRange(from: Int?, to: Int?) {
        analytics.logCrash("ConsentScreen set progress from $from to $to")
        val progress = findViewById<ProgressBar>(ViewIds.stepProgress)
        // The third argument is false on a relaunched instance, so the bar jumps to the range
        // instead of replaying its animation.
        progress.setNewProgress(from, to, !isRefresh)
    }

    /**
     * Collapses the picker when collapse is true and it is open, then returns early; in every
     * other case it rebuilds the whole list. InflateParams is suppressed because rows are inflated
     * with a null root.
     */
    @Suppress("InflateParams")
    override fun setLanguageList(collapse: Boolean) {
        analytics.logCrash("ConsentScreen ${if (collapse) "close" else "open"} language list")
        // Local to this call: each call makes a new toggle and replaces the langItem click
        // listener, so this flag starts at false whatever the list's current height.
        var showed = false
        // Opening rotates the arrow to 180°, grows the list from 0 to 320dp and fades the flag and
        // name out; closing reverses all three. Every animation lasts 300 ms.
        val toggle = object : (Boolean) -> Unit {
            override fun invoke(needShow: Boolean) {
                showed = needShow
                val arrow = findViewById<View>(ViewIds.ivArrow)
                val arrowAngle = if (showed) 180f else 0f
                arrow.animate().setDuration(300).rotation(arrowAngle).start()

                val recycler = findViewById<View>(ViewIds.rvLang)
                val recyclerHeight = resourceHelper.dpToPx(320)
                val recyclerAnimator = if (showed)
                    ValueAnimator.ofInt(0, recyclerHeight)
                else ValueAnimator.ofInt(recyclerHeight, 0)
                recyclerAnimator.duration = 300
                // layoutParams is assigned back on each frame so the view lays itself out again at
                // the new height.
                recyclerAnimator.addUpdateListener { animation ->
                    val height = animation.animatedValue as Int
                    val params = recycler.layoutParams
                    params.height = height
                    recycler.layoutParams = params
                }
                recyclerAnimator.start()

                val flag = findViewById<View>(ViewIds.ivFlag)
                val flagAlpha = if (showed) 0f else 1f
                flag.animate().setDuration(300).alpha(flagAlpha).start()

                val name = findViewById<View>(ViewIds.tvLang)
                val nameAlpha = if (showed) 0f else 1f
                name.animate().setDuration(300).alpha(nameAlpha).start()
            }
        }

        findViewById<View>(ViewIds.langItem).setOnClickListener {
            analytics.logCrash("ConsentScreen click on item select language parent")
            toggle(!showed)
        }

        // The check is against exactly 0 because toggle(false) animates the height down to 0.
        if (collapse && findViewById<View>(ViewIds.rvLang).layoutParams.height != 0) {
            toggle(false)
            return
        }

        val languages = SdkGlobals.languages
        var defaultIndex = 0
        val currentLanguage = SdkGlobals.language
        // Each triple is display name, flag drawable and language codes. The group that contains
        // the current code is found, and the current language is reset to that group's first code;
        // for example, with codes ["pt","pt-BR"] and current "pt-BR", the language becomes "pt".
        // With no match, index 0 is kept, and with several matches the last one wins.
        languages.forEachIndexed { index, triple ->
            triple.third.forEach { code ->
                if (currentLanguage == code) {
                    defaultIndex = index
                    SdkGlobals.language = triple.third[0]
                }
            }
        }
        // The current language is always shown first
        val lang = languages.removeAt(defaultIndex)
        // This changes SdkGlobals.languages in place, so the new order stays for later calls and
        // other readers.
        languages.add(0, lang)
        defaultIndex = 0

        val ivFlag = findViewById<ImageView>(ViewIds.ivFlag)
        val tvLang = findViewById<TextView>(ViewIds.tvLang)

        // Negative indexes are ignored. For a valid index, it updates the header, sets the
        // language and, once the download callback fires, relaunches the screen.
        val onLanguageSelectListener = { index: Int ->
            defaultIndex = index
            if (index >= 0) {
                try {
                    ivFlag.setImageResource(languages[index].second)
                    tvLang.text = languages[defaultIndex].first
                    SdkGlobals.language = languages[defaultIndex].third[0]
                    // Restart the screen once the new localization is loaded
                    remoteLocalization.downloadLocalization(SdkGlobals.language) {
                        StartScreen.refreshAction.invoke()
                        // The extras are written into this activity's own intent, so the relaunch
                        // keeps the consent docs and also carries the refresh flag and the
                        // checkbox state.
                        intent.putExtra("isRefresh", true)
                        intent.putExtra("isCheck", findViewById<CheckBox>(ViewIds.cbConsent).isChecked)
                        // finish is put off by 1000 ms while startActivity below runs at once, so
                        // the new instance is launched before this one closes, and it closes with
                        // no transition.
                        delayScheduler.postDelayed(1000L) {
                            presenter.onStateChanged(true)
                            finish()
                            overridePendingTransition(0, 0)
                        }
                        startActivity(intent)
                    }
                } catch (ex: Exception) {
                    // Failures while switching are reported at ERROR level and are not rethrown.
                    analytics.sendMessage(
                        localClassName + " initLanguageList() Message: " + ex.message,
                        LogLevel.ERROR, null, true, null
                    )
                }
            }
        }

        val container = findViewById<ScrollView>(ViewIds.rvLang)
        val language = findViewById<LinearLayout>(ViewIds.linearContainer)
        // Cleared first so that repeated calls do not add duplicate rows.
        language.removeAllViews()
        val inflater = baseContext
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        try {
            for (i in languages.indices) {
                val langView = inflater.inflate(LayoutIds.item_select_language, null)
                language.addView(langView)
                val langIv = langView.findViewById<ImageView>(ViewIds.ivLang)
                val langTv = langView.findViewById<TextView>(ViewIds.tvName)
                langIv.setImageResource(languages[i].second)
                langTv.text = languages[i].first
                // The index i still matches the data because only the row views are moved, not the
                // languages list. The scroll is posted so it runs after the row has been moved to
                // the top.
                langView.setOnClickListener {
                    analytics.logCrash("ConsentScreen click on language item ${languages[i].first}")
                    onLanguageSelectListener(i)
                    toggle(false)
                    language.removeView(it)
                    language.addView(it, 0)
                    container.post {
                        container.scrollTo(0, 0)
                    }
                }
            }
        } catch (ex: Exception) {
            analytics.sendMessage(
                localClassName + " initLanguageList() Message: " + ex.message,
                LogLevel.ERROR, null, true, null
            )
        }

        // After the reordering, index 0 is always the current language.
        ivFlag.setImageResource(languages[defaultIndex].second)
        tvLang.text = languages[defaultIndex].first
    }

    /**
     * Restoring "isCheck" keeps the consent state across a language relaunch, and
     * setContinueEnabled then runs once so the button matches the restored box.
     */
    override fun hideLoading() {
        addToolbarListeners()
        val cbConsent = findViewById<CheckBox>(ViewIds.cbConsent)
        cbConsent.isChecked = intent.getBooleanExtra("isCheck", false)
        cbConsent.setOnClickListener {
            analytics.logCrash("ConsentScreen click on checkbox checked ${cbConsent.isChecked}")
            presenter.setContinueEnabled(cbConsent.isChecked)
            if (cbConsent.isChecked) {
                // Consent is recorded only when the box becomes checked; unchecking only disables
                // continue.
                presenter.recordConsent()
            }
        }
        presenter.setContinueEnabled(cbConsent.isChecked)

        val btnCont = findViewById<View>(ViewIds.btnContinue)
        btnCont.setDelayedClick {
            analytics.logCrash("ConsentScreen click on continue")
            presenter.goToNextStep(cbConsent.isChecked)
            // Collapses the language list one second after continue is pressed, using a Handler on
            // the current thread's looper.
            val handler = Handler()
            handler.postDelayed({ setLanguageList(true) }, 1000)
        }

        val tvConsent = findViewById<TextView>(ViewIds.tvConsent)
        // Turns the tag pairs into links, puts the organization name (or nothing) in place of
        // {organization} and adds a trailing "<br>". For example, "<terms>Terms</terms>" becomes a
        // link with the text Terms.
        val consentText = getString(ResultKeys.consent)
            .replace(termsTags.first, termsLinkOpen)
            .replace(termsTags.second, linkClose)
            .replace(privacyTags.first, privacyLinkOpen)
            .replace(privacyTags.second, linkClose)
            .replace(
                organizationPlaceholder,
                SdkGlobals.sessionConfig.organizationName() ?: "",
            ) + "<br>"
        tvConsent.text = HtmlCompat.fromHtml(consentText, HtmlCompat.FROM_HTML_MODE_LEGACY)
        // LinkMovementMethod makes the links clickable, and a tap elsewhere on the text toggles
        // the checkbox just as the box itself does.
        tvConsent.movementMethod = LinkMovementMethod.getInstance()
        tvConsent.setDelayedClick(0L) {
            analytics.logCrash("ConsentScreen click on prepare verification check")
            cbConsent.isChecked = !cbConsent.isChecked
            presenter.setContinueEnabled(cbConsent.isChecked)
            if (cbConsent.isChecked) presenter.recordConsent()
        }
        // Taps on the main container, the language area and the steps list all collapse the
        // language picker.
        val lConsent = findViewById<View>(ViewIds.fragmentContainer)
        lConsent.setOnClickListener {
            analytics.logCrash("ConsentScreen click on prepare verification parent")
            setLanguageList(true)
        }
        val llLang = findViewById<View>(ViewIds.llLang)
        llLang.setOnClickListener {
            analytics.logCrash("ConsentScreen click on prepare verification parent")
            setLanguageList(true)
        }
        val containerConsent = findViewById<View>(ViewIds.containerConsentSteps)
        containerConsent.setOnClickListener {
            analytics.logCrash("ConsentScreen click on prepare verification parent")
            setLanguageList(true)
        }
        initConsentSteps()
    }

    /**
     * Runs when the toolbar reports an empty logo. ConstraintSet.clone requires every child to
     * have an id, so any missing ids are generated first. Then llItem is pinned 12dp below the top
     * of the toolbar.
     */
    fun updateLayoutConstraints() {
        val parent = findViewById<ConstraintLayout>(ViewIds.fragmentContainer)
        val views = parent.getViews()
        for (view in views) {
            if (view.id == View.NO_ID) {
                view.id = View.generateViewId()
            }
        }

        val constraintSet = ConstraintSet()
        constraintSet.clone(parent)
        constraintSet.connect(
            ViewIds.llItem,
            ConstraintSet.TOP,
            ViewIds.pbToolbarView1,
            ConstraintSet.TOP,
            resourceHelper.dpToPx(12)
        )
        constraintSet.applyTo(parent)
    }

    override fun setContinueEnabled(enabled: Boolean) {
        findViewById<ActionButton>(ViewIds.btnContinue).setEnable(enabled)
    }

    /**
     * Steps 1 and 2 are fixed views, and numbering for added steps starts at 3. Matched document
     * names are joined into one step, and then each router flag adds a step. For example, two
     * matched types and a passport give step 3 "A and B" and step 4 passport. Views are appended
     * and never cleared.
     */
    fun initConsentSteps() {
        val consentSteps = findViewById<LinearLayout>(ViewIds.containerConsentSteps)
        consentDocs = intent.getStringArrayExtra("INTENT_KEY_CONSENT_DOCS") ?: arrayOf()
        val consentNames = arrayListOf<String>()
        SdkGlobals.documentTypes.forEach { docType ->
            consentDocs.forEach { consentId ->
                if (docType.id.normalize() == consentId.normalize()) {
                    consentNames.add(docType.getLocalizedName(this))
                }
            }
        }

        val step1 = findViewById<ConsentStepView>(ViewIds.stepView1)
        step1.setNumber(1)
        step1.setTitle(getString(ResultKeys.prepare))

        val step2 = findViewById<ConsentStepView>(ViewIds.stepView2)
        step2.setNumber(2)
        step2.setTitle(getString(ResultKeys.consent_steps))

        var i = 3
        if (consentNames.isNotEmpty()) {
            val consentStep = ConsentStepView(this)
            consentStep.setNumber(i)
            consentStep.setTitle(
                consentNames.joinToString(" ${getString(ResultKeys.consent_and)} ")
            )
            consentSteps.addView(consentStep)
            i += 1
        }

        val consents = arrayListOf<String>()
        if (SdkGlobals.router.hasPassport())
            consents.add(getString(ResultKeys.passport))
        if (SdkGlobals.router.hasDriversLicense())
            consents.add(getString(ResultKeys.drivers_licence))
        if (SdkGlobals.router.hasNationalIdCard())
            consents.add(getString(ResultKeys.national_id))
        if (SdkGlobals.router.hasInsuranceCard())
            consents.add(getString(ResultKeys.health_insurance))
        if (SdkGlobals.router.hasAddressVerification())
            consents.add(getString(ResultKeys.proof_of_address))
        if (SdkGlobals.router.hasCovidVaccinationCard())
            consents.add(getString(ResultKeys.covid_test))

        consents.forEach { consent ->
            val consentStep = ConsentStepView(this)
            consentStep.setNumber(i)
            consentStep.setTitle(consent)
            consentSteps.addView(consentStep)
            i += 1
        }
    }

    /**
     * Leaving happens only when router.handleBackPress() returns true; otherwise the press is
     * swallowed. goBack runs before super so the router's state changes before the activity
     * finishes.
     */
    override fun onBackPressed() {
        analytics.logCrash("ConsentScreen onBackPressed called")
        if (SdkGlobals.router.handleBackPress()) {
            SdkGlobals.router.goBack()
            super.onBackPressed()
            overridePendingTransition(
                AnimationIds.left_in,
                AnimationIds.right_out
            )
        }
    }

    override fun getLayoutId(): Int = LayoutIds.activity_consent_steps

    /**
     * isRefresh is read before the presenter is attached, so the view callbacks can use it. A
     * relaunch overrides the transition with none.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isRefresh = intent.getBooleanExtra("isRefresh", false)
        presenter = ConsentPresenter(this)
        presenter.setLifecycle(lifecycle)
        presenter.attach()
        if (!isRefresh) {
            overridePendingTransition(
                AnimationIds.right_in,
                AnimationIds.left_out
            )
        } else {
            overridePendingTransition(0, 0)
        }
    }

    override fun onStart() {
        super.onStart()
        logTermsOpen()
    }

    override fun showContent() {
        analytics.logCrash("ConsentScreen setCustomization")
        customizer.onScreenShown(this)
        // The empty-logo listener is set before setTitle so it is in place when setTitle runs. The
        // title is hidden under white labeling.
        findViewById<PBToolbarView>(ViewIds.pbToolbarView1).also {
            it.setOnEmptyLogoListener {
                updateLayoutConstraints()
            }
        }.setTitle(
            SdkGlobals.apiCustomization.logoUrl,
            SdkGlobals.getGraph().imageLoader,
            SdkGlobals.getGraph().resourceHelper
        )
        findViewById<PBToolbarView>(ViewIds.pbToolbarView1).setTitleVisible(
            !SdkGlobals.apiCustomization.isWhiteLabeling()
        )
        if (!isRefresh)
            // The start animation is skipped on a relaunched instance.
            SdkGlobals.router.showAnimationAfterStartAnimation(this, ViewIds.fragmentContainer)
    }

    companion object {
        /**
         * With a null context, the safe call means no activity is launched. The docs go under the
         * key that initConsentSteps reads.
         */
        fun start(context: Context?, consentDocs: Array<String>) {
            Intent(context, ConsentScreen::class.java)
                .also { it.putExtra("INTENT_KEY_CONSENT_DOCS", consentDocs) }
                .let { intent -> context?.startActivity(intent) }
        }
    }
}
