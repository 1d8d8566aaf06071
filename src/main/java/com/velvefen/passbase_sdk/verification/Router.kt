/*
 * Router keeps an ordered list of step tags built from a ContentBundle's group keys, plus a cursor
 * into that list, and launches the screen for each tag through static starters that receive the
 * application context. start() resets session data and shows the animation screen. initSteps,
 * updateSteps and updateStepsByReAuth fill the list through applySteps, and nextStep moves the
 * cursor forward, prunes some steps, then calls startScreen. Activities passed to addScreen are
 * tracked so that finishScreensUntil, finishAllScreens and onFinish can close them. onFinish
 * reports the outcome to SdkGlobals.listener, then clears steps, session config and stored files.
 */
package com.velvefen.passbase_sdk.verification

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.velvefen.passbase_sdk.R
import com.velvefen.passbase_sdk.SessionResult
import com.velvefen.passbase_sdk.analytics.LogLevel
import com.velvefen.passbase_sdk.camera.storage.AppDirectories
import com.velvefen.passbase_sdk.capture.DocumentError
import com.velvefen.passbase_sdk.capture.DocumentType
import com.velvefen.passbase_sdk.capture.ProgressTracker
import com.velvefen.passbase_sdk.config.SdkGlobals
import com.velvefen.passbase_sdk.network2.CallbackHolder
import com.velvefen.passbase_sdk.ui.additional_document_verification.AdditionalDocumentVerificationScreen
import com.velvefen.passbase_sdk.ui.animation_screen.AnimationScreen
import com.velvefen.passbase_sdk.ui.close_confirmation.CloseConfirmationScreen
import com.velvefen.passbase_sdk.ui.consent_screen.ConsentScreen
import com.velvefen.passbase_sdk.ui.country.CountryScreen
import com.velvefen.passbase_sdk.ui.email_screen.EmailScreen
import com.velvefen.passbase_sdk.ui.error.ErrorScreen
import com.velvefen.passbase_sdk.ui.finish.FinishScreen
import com.velvefen.passbase_sdk.ui.identity_document_check.IdentityDocumentScreen
import com.velvefen.passbase_sdk.ui.liveness_check.LivenessScreen
import com.velvefen.passbase_sdk.ui.microblink.Microbl
import com.velvefen.passbase_sdk.ui.reusable_resource.IdentityDocumentCheckScreen
import com.velvefen.passbase_sdk.ui.start_screen.StartScreen
import com.velvefen.passbase_sdk.ui.uploading.UploadingScreen
import com.velvefen.passbase_sdk.util.animateAlpha
import com.velvefen.passbase_sdk.util.isValid
import com.velvefen.passbase_sdk.util.setVisible
import com.velvefen.passbase_sdk.util.trackScreen
import java.io.File

internal class Router(private val appContext: Context) {

    /**
     * Activities registered through addScreen, newest last; finishScreensUntil walks this list
     * from the end, and onFinish empties it.
     */
    private var screens: MutableList<AppCompatActivity> = mutableListOf()
    /**
     * Ordered step tags; applySteps removes duplicates and keeps the first occurrence, and any
     * "error" tag makes nextStep show the error screen instead of advancing.
     */
    private var steps: MutableList<String> = mutableListOf()
    /**
     * -1 means no step has been launched yet; nextStep increments this before launching, so once a
     * step is shown it holds that step's position.
     */
    private var currentStepIndex: Int = -1
    /**
     * Last bundle given to applySteps; its groups map a step tag to document type ids, and its
     * items feed the reusable resources screen.
     */
    private var stepData: ContentBundle = ContentBundle()
    /**
     * Tri-state read through isReusableStepExist: true when the reusable step passed its checks,
     * null when it failed or was never checked.
     */
    private var reusableStepValid: Boolean? = null
    /**
     * Set by setLivenessRunning and cleared only in onFinish; handleBackPress reads it.
     */
    private var livenessRunning: Boolean = false
    private var reauthMode: Boolean = false
    /**
     * Overlay inflated by showUploadScreen and attached to the activity's root view; null when no
     * overlay is shown.
     */
    private var uploadView: View? = null

    private val logsRepository by lazy { SdkGlobals.graph.logsRepository }
    private val logger by lazy { SdkGlobals.graph.appLogger }
    private val crashReporter by lazy { SdkGlobals.graph.crashReporter }

    /**
     * logSessionInfo runs during construction and uses the lazy logger and repository, so
     * SdkGlobals.graph must already be populated when a Router is created.
     */
    init {
        logSessionInfo()
    }

    /**
     * Looks up document types by the tag at the cursor, not by a tag argument. With the cursor at
     * -1, steps[-1] throws, the error is logged, and the result is an empty array.
     */
    private fun getDocTypeArray(): Array<String> {
        try {
            return stepData.groups[steps[currentStepIndex]]?.toTypedArray() ?: emptyArray()
        } catch (e: Exception) {
            logger.sendMessage("Router method getDocTypeArray ${e.message}", LogLevel.ERROR)
        }
        return emptyArray()
    }

    /**
     * Sends all stored logs as one debug message. It is called at construction and again at the
     * start of onFinish.
     */
    private fun logSessionInfo() {
        // The stored logs are cleared only after the logger reports back, and only when logs exist.
        logsRepository.logs?.let {
            logger.sendMessage(it, LogLevel.DEBUG, null, false, CallbackHolder { _, _, _ ->
                logsRepository.clearLogs()
            })
        }
    }

    /**
     * Maps a step tag to its screen's starter and records a screen event. Most document tags share
     * AdditionalDocumentVerificationScreen and pass it the document types of the step at the
     * cursor.
     */
    private fun startScreen(tag: String, isExtraFinish: Boolean = false) {
        logger.logCrash("Router startScreen tag: $tag")

        logger.logScreenDuration()

        when (tag) {
            "animation" -> {
                AnimationScreen.starter.start(appContext)
                trackScreen("screen_animation")
            }
            "close_confirmation" -> {
                CloseConfirmationScreen.launcher.start(appContext)
                trackScreen("screen_close_confirm")
            }
            "uploading" -> {
                UploadingScreen.launcher.start(appContext)
                trackScreen("screen_uploading")
            }
            "identity_document_check" -> {
                IdentityDocumentScreen.start(appContext, getDocTypeArray())
                trackScreen("screen_document")
            }
            "drivers_license_scan" -> {
                AdditionalDocumentVerificationScreen.start(appContext, getDocTypeArray())
                trackScreen("screen_document")
            }
            "country" -> {
                // The country list comes from API customization, not from stepData.
                CountryScreen.start(appContext, SdkGlobals.apiCustomization.acceptedCountries.toTypedArray())
                trackScreen("screen_country")
            }
            "passport_scan" -> {
                AdditionalDocumentVerificationScreen.start(appContext, getDocTypeArray())
                trackScreen("screen_document")
            }
            "reusable_resources" -> {
                IdentityDocumentCheckScreen.launcher.start(appContext, stepData.items.toTypedArray())
                trackScreen("screen_reusable_resource")
            }
            "start" -> {
                StartScreen.launch(appContext)
                trackScreen("screen_start")
            }
            "terms" -> {
                // Consent always receives the identity document group, whatever step the cursor is
                // on.
                ConsentScreen.start(appContext, stepData.groups["identity_document_check"]?.toTypedArray() ?: emptyArray())
                trackScreen("screen_consent")
            }
            "covid_vaccination_card" -> {
                AdditionalDocumentVerificationScreen.start(appContext, getDocTypeArray())
                trackScreen("screen_document")
            }
            "address_verification" -> {
                AdditionalDocumentVerificationScreen.start(appContext, getDocTypeArray())
                trackScreen("screen_document")
            }
            "national_id_card_scan" -> {
                AdditionalDocumentVerificationScreen.start(appContext, getDocTypeArray())
                trackScreen("screen_document")
            }
            "insurance_card_scan" -> {
                AdditionalDocumentVerificationScreen.start(appContext, getDocTypeArray())
                trackScreen("screen_document")
            }
            "insurance_card_us_scan" -> {
                AdditionalDocumentVerificationScreen.start(appContext, getDocTypeArray())
                trackScreen("screen_document")
            }
            "liveness_check" -> {
                LivenessScreen.launcher.launch(appContext, false)
                trackScreen("screen_selfie")
            }
            "liveness_check_reauth" -> {
                // The only difference from liveness_check is the true flag passed to the launcher.
                LivenessScreen.launcher.launch(appContext, true)
                trackScreen("screen_selfie")
            }
            "finish" -> {
                FinishScreen.launcher.start(appContext, isExtraFinish)
                trackScreen("screen_finish isExtraFinish:$isExtraFinish")
                trackScreen("screen_finish")
            }
            "email" -> {
                EmailScreen.Companion.start(appContext)
                trackScreen("screen_email")
            }
            else -> {
                // An unknown tag is dropped and the cursor is moved back one, so the increment in
                // nextStep lands on the step that followed it. Example: [start, foo, finish] at
                // index 1 becomes [start, finish] at index 0, and nextStep then launches finish at
                // index 1.
                logger.logCrash("Router can't start unknown tag: $tag")
                steps.remove(tag)
                currentStepIndex--
                nextStep()
            }
        }
    }

    /**
     * Removes the email step when a user id is already known. The cursor is left unchanged, so
     * steps[currentStepIndex] now names the following step. Example: [start, email, finish] at 1
     * becomes [start, finish] at 1, and nextStep launches finish.
     */
    private fun checkEmailSkip() {
        if (steps[currentStepIndex] == "email" && !SdkGlobals.sessionConfig.userId.isNullOrEmpty()) {
            logger.logCrash("Router checkEmailAndSkipEmailScreen SKIP emailScreen")
            steps.remove("email")
            stepData.groups.remove("email")
        }
    }

    private fun checkAdditionalDocs() {
        if (steps[currentStepIndex] == "insurance_card_scan"
            || steps[currentStepIndex] == "address_verification"
            || steps[currentStepIndex] == "insurance_card_us_scan") {

            // If the current step has no document types, all three additional-document steps are
            // dropped together. The index moves back by those that lay before it, so it then
            // points at whatever step follows them.
            if (getDocTypeArray().isEmpty()) {
                logger.logCrash("Router nextStep: doc for AdditionalDocumentVerificationScreen is empty: ${getDocTypeArray()}")
                // Example: [start, insurance_card_scan, address_verification, finish] at index 1
                // with an empty group. No matching tags precede index 1, so the cursor stays at 1,
                // and after the removals steps[1] is finish.
                currentStepIndex -= steps.subList(0, currentStepIndex).count {
                    it == "insurance_card_scan" || it == "insurance_card_us_scan" || it == "address_verification"
                }
                steps.remove("insurance_card_scan")
                steps.remove("insurance_card_us_scan")
                steps.remove("address_verification")
            }
        }
    }

    /**
     * Sets reusableStepValid to true when the reusable step is present, and to null when its items
     * are empty or any item has a blank id or type. If the step is absent the old value is kept.
     */
    private fun checkReusableStep() {
        if (steps.contains("reusable_resources")) {
            reusableStepValid = true

            if (stepData.items.isEmpty()) {
                // The error screen is launched directly from here, while applySteps is still
                // running, and it is launched once for each bad item in the loop below.
                showErrorScreen(true, null)
                logger.sendMessage("Router: reusable step is exist and reusable documents is empty", LogLevel.ERROR)
                reusableStepValid = null
            } else {
                stepData.items.forEach {
                    if (it.id.isBlank() || it.type.isBlank()) {
                        showErrorScreen(true, null)
                        logger.sendMessage("Router isReusableStepExist id=${it.id} type=${it.type}", LogLevel.ERROR)
                        reusableStepValid = null
                    }
                }
            }
        }
    }

    /**
     * Resets the per-session fields in SdkGlobals.sessionConfig; start calls it before a session
     * and onFinish calls it after one.
     */
    private fun clearApiData() {
        logger.logCrash("Router clearApiData")
        SdkGlobals.sessionConfig.userId = null
        SdkGlobals.sessionConfig.identityAccessKey = null
        SdkGlobals.sessionConfig.sessionId = ""
        SdkGlobals.sessionConfig.country = ""
        SdkGlobals.sessionConfig.documents = mutableListOf()
        SdkGlobals.sessionConfig.consentDate = null

        // userId ends up as clientId only when clientId is non-null and passes isValid, otherwise
        // null; applySteps drops the email step whenever userId is set.
        SdkGlobals.sessionConfig.userId = SdkGlobals.sessionConfig.clientId.let {
            if (it != null && it.isValid()) SdkGlobals.sessionConfig.clientId
            else null
        }
    }

    /**
     * Appends tags to the existing list in the groups map's iteration order, so callers reset or
     * truncate steps first. "uploading" is added when any of the four document groups is present,
     * and "finish" is always added last.
     */
    private fun applySteps(content: ContentBundle) {
        var needsUpload = false

        if (content.groups["identity_document_check"] != null
            || content.groups["address_verification"] != null
            || content.groups["insurance_card_scan"] != null
            || content.groups["insurance_card_us_scan"] != null) {

            needsUpload = true
        }

        stepData = content
        content.groups.forEach { (group, _) ->
            steps.add(group)
        }

        if (needsUpload) steps.add("uploading")
        steps.add("finish")

        if (SdkGlobals.sessionConfig.userId != null) steps.remove("email")

        checkReusableStep()
        // Removes duplicates while keeping first-occurrence order. Example: kept [start, terms]
        // plus groups {terms, liveness_check} gives [start, terms, terms, liveness_check, finish],
        // which becomes [start, terms, liveness_check, finish].
        steps = steps.toSet().toList().toMutableList()
    }

    fun isReusableStepExist(): Boolean? {
        return reusableStepValid
    }

    fun getCurrentProgress(): Int? {
        try {
            return when {
                currentStepIndex <= -1 -> 0

                steps.isNotEmpty() -> {
                    // Integer division happens before the multiplication. With 3 steps at index 1:
                    // 100/3 = 33, then 33*2 = 66. With 7 steps at index 6: 14*7 = 98.
                    val progress = 100 / steps.size * (currentStepIndex + 1)

                    if (progress < 100) progress
                    else 100
                }
                else -> null
            }
        } catch (e: Exception) {
            logger.sendMessage("Router method getCurrentProgress ${e.message}", LogLevel.ERROR)
        }

        return null
    }

    fun getPreviousProgress(): Int? {
        try {
            return when {
                currentStepIndex <= -1 -> 0

                steps.isNotEmpty() -> {
                    // Same formula without the +1, so it gives the share of steps done before the
                    // current one. With 3 steps at index 1 it is 33.
                    val progress = 100 / steps.size * currentStepIndex

                    if (progress < 100) progress
                    else 100
                }
                else -> null
            }
        } catch (e: Exception) {
            logger.sendMessage("Router method getPreviousProgress ${e.message}", LogLevel.ERROR)
        }

        return null
    }

    /**
     * Returns false only when the liveness flag is set and the step before the cursor is
     * liveness_check. At index 0, steps[-1] throws and the catch returns true.
     */
    fun handleBackPress(): Boolean {
        return try {
            if (livenessRunning && steps[currentStepIndex - 1] == "liveness_check") false
            else true
        } catch (e: Exception) {
            logger.sendMessage("Router method tryOnBackPressed ${e.message}", LogLevel.WARNING)
            true
        }
    }

    fun showDocumentError(documentId: String, error: DocumentError?) {
        // If the id matches no known document type, isReversible falls back to false. A null error
        // or any other error value launches nothing.
        val errorDocumentType: DocumentType? = SdkGlobals.documentTypes.find { it.id == documentId }

        when (error) {
            DocumentError.DOCUMENT_TYPE_ERROR -> ErrorScreen.LAUNCHER.startTypeError(
                appContext,
                errorDocumentType?.isReversible ?: false,
                documentId
            )
            DocumentError.DOCUMENT_EXPIRATION_ERROR -> ErrorScreen.LAUNCHER.startDateError(
                appContext,
                errorDocumentType?.isReversible ?: false
            )
            DocumentError.DOCUMENT_COUNTRY_ERROR -> ErrorScreen.LAUNCHER.startCountryError(
                appContext,
                errorDocumentType?.isReversible ?: false
            )
            else -> {
            }
        }
    }

    /**
     * Only logs when no overlay exists. Otherwise the overlay is hidden, detached from its parent
     * and forgotten, so a later showUploadScreen inflates a new one.
     */
    fun hideUploadScreen() {
        logger.logCrash("Router hideUploadScreen")
        uploadView?.setVisible(false)

        uploadView?.let {
            it.setVisible(false)
            val parent: ViewGroup = it.parent as ViewGroup
            parent.removeView(it)
        }
        uploadView = null
    }

    /**
     * A null bundle is ignored. An "error" group appends "error" to the current list without
     * resetting it, which makes the next nextStep show the error screen; any other bundle replaces
     * the list.
     */
    fun initSteps(bundle: ContentBundle?) {
        bundle?.let { apiStepData ->
            logger.logCrash("Router initSteps ${apiStepData.groups}")
            if (apiStepData.groups["error"] != null) {
                steps.add("error")
            } else {
                steps = mutableListOf()
                applySteps(apiStepData)
                logger.logCrash("Router end initSteps steps: $steps")
            }
        }
    }

    fun hasNoSteps(): Boolean {
        return steps.isEmpty()
    }

    /**
     * The checks run in order. An empty list shows the animation screen and keeps the cursor where
     * it is. An "error" tag shows the error screen without moving. Otherwise the cursor advances,
     * the call stops if it passes the end, steps are pruned, and the tag at the cursor is
     * launched.
     */
    fun nextStep() {
        val stepSize = steps.size
        if (currentStepIndex in 0 until stepSize) {
            logger.logCrash("Router nextStep currentStepIndex: $currentStepIndex, tag: ${steps[currentStepIndex]}")
        }

        if (hasNoSteps()) {
            startScreen("animation", false)
            return
        }

        if (steps.indexOf("error") >= 0) {
            showErrorScreen(true, null)
            return
        }

        currentStepIndex++
        if (currentStepIndex >= steps.size) {
            // The cursor is left at steps.size, so later calls keep pushing it further past the
            // end and still launch nothing.
            logger.sendMessage("Router can't go to currentStepIndex $currentStepIndex. Step size ${steps.size}", LogLevel.DEBUG)
            return
        }

        checkAdditionalDocs()
        checkEmailSkip()
        startScreen(steps[currentStepIndex], false)
    }

    /**
     * Besides storing the key as the session id, it is forwarded to the listener when a listener
     * is set.
     */
    fun sendIdentityAccessKey(identityAccessKey: String) {
        // The identity access key is the verification session id from here on.
        SdkGlobals.sessionConfig.sessionId = identityAccessKey
        SdkGlobals.listener?.sendIdentityAccessKey(identityAccessKey)
    }

    fun removeScreen(screen: AppCompatActivity) {
        screens.remove(screen)
    }

    fun setLivenessRunning() {
        livenessRunning = true
    }

    /**
     * Acts only before the first step or on it (cursor -1 or 0). It covers the container with a
     * full-size view that copies the container's background, then hands that view to animateAlpha.
     */
    fun showAnimationAfterStartAnimation(activity: AppCompatActivity, mainContainer: Int) {
        if (currentStepIndex <= 0) {
            try {
                // Passing 0 for both animations suppresses the activity transition, so only the
                // overlay animation shows.
                activity.overridePendingTransition(0, 0)

                val viewForAnimation: ViewGroup = activity.findViewById(mainContainer)

                val animationView = View(activity)
                animationView.layoutParams =
                    ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        ConstraintLayout.LayoutParams.MATCH_PARENT
                    )
                animationView.background = viewForAnimation.background
                viewForAnimation.addView(animationView)

                animationView.animateAlpha(false, 1000, 0)
            } catch (e: Exception) {
                // A missing container id makes findViewById return null, which fails on assignment
                // to the non-null ViewGroup; that failure and others are logged here.
                logger.logCrash("Router showAnimationAfterStartAnimation error ${e.message}")
            }
        }
    }

    fun showUploadScreen(context: AppCompatActivity, showProgress: Boolean = false) {
        logger.logCrash("Router showUploadScreen")
        // Any earlier overlay is removed first, so at most one overlay is attached at a time.
        hideUploadScreen()
        val view = context.findViewById<ViewGroup>(android.R.id.content).rootView

        if (view != null) {
            uploadView = LayoutInflater.from(context).inflate(R.layout.upload_layout, null)

            uploadView?.setVisible(true)

            val uploadText = (uploadView as ViewGroup).findViewById<TextView>(R.id.uploadText)
            uploadText.setVisible(showProgress)

            if (showProgress) {
                ProgressTracker().startProgress {
                    // Each progress update is posted to the UI thread before it touches the
                    // TextView. For example, 40 shows as "40% " followed by the
                    // upload_progress_text string.
                    context.runOnUiThread {
                        uploadText.text = "$it% ${context.getString(R.string.upload_progress_text)}"
                    }
                }
            }

            (view as ViewGroup).addView(uploadView)
        }
    }

    /**
     * Order matters: the logger is flushed, old photos and session data are cleared, and the
     * session start is logged before the listener's onStart and the first screen. The cursor is
     * reset, but steps are left to initSteps.
     */
    fun start() {
        logger.flush()

        logger.logCrash("Router start")

        clearPhotoCache()
        clearApiData()
        logger.logSessionStart()

        currentStepIndex = -1

        SdkGlobals.listener?.onStart()

        startScreen("animation", false)
    }

    fun updateSteps(raw: ContentBundle, isExtraFinish: Boolean, currentStep: String) {
        logger.logCrash("Router updateSteps raw: ${raw.groups}, currentStep: $currentStep")
        // An empty update ends the flow: state is reset and finish is launched directly with the
        // extra flag, without going through nextStep.
        if (raw.groups.isEmpty()) {
            stepData = ContentBundle()
            steps = mutableListOf()
            stepData.groups = LinkedHashMap()

            currentStepIndex = -1

            startScreen("finish", isExtraFinish)
        } else {
            // Keeps the steps up to and including the one on screen. The result is a view over the
            // old list, and applySteps appends to it.
            steps = steps.subList(0, currentStepIndex + 1)

            if (currentStep == "reusable_resources"
                && steps.contains("reusable_resources")
            ) {
                // This mutates the caller's bundle as well as the kept steps.
                raw.groups.remove("reusable_resources")
                steps.remove("reusable_resources")
            }
            val kept = steps.size

            applySteps(raw)

            // If currentStep is not in the new list, for example after the reusable step was
            // removed above, the index points at the last kept step and nextStep then launches
            // the first new one.
            var index = steps.indexOf(currentStep)
            if (index == -1) index = kept - 1
            currentStepIndex = index

            // Any registered LivenessScreen is closed before the next step opens.
            screens.forEach {
                if (it is LivenessScreen) it.finish()
            }

            // Example: [start, terms, reusable_resources, finish] at 2, with currentStep
            // reusable_resources and new groups {identity_document_check}. Truncating and removing
            // gives [start, terms], so kept is 2. applySteps gives [start, terms,
            // identity_document_check, uploading, finish], the cursor becomes 1, and nextStep
            // launches identity_document_check.
            nextStep()
            logger.logCrash("Router end updateSteps steps: $steps, currentStepIndex: $currentStepIndex")
        }
    }

    /**
     * In reauth mode the list becomes the single reauth liveness step with the cursor at -1, so
     * the next nextStep launches it. Otherwise the cursor is not touched, and a null or empty
     * bundle leaves steps empty, so nextStep shows the animation screen.
     */
    fun updateStepsByReAuth(raw: ContentBundle?, reauth: Boolean) {
        logger.logCrash("Router updateStepsByReAuth raw: ${raw?.groups}")
        reauthMode = reauth
        steps = mutableListOf()
        if (reauthMode) {
            currentStepIndex = -1
            steps.add("liveness_check_reauth")
        } else if (raw?.groups?.isNotEmpty() == true) {
            applySteps(raw)
        }
    }

    fun addScreen(screen: AppCompatActivity) {
        screens.add(screen)
    }

    fun hasPreviousStep(): Boolean {
        return currentStepIndex >= 1
    }

    /**
     * Moves the cursor back without launching any screen, and never below -1; it only logs which
     * step is now current.
     */
    fun goBack() {
        if (currentStepIndex <= -1) return
        currentStepIndex--

        val stepSize = steps.size
        if (currentStepIndex in 0 until stepSize) {
            logger.sendMessage("back_to_${steps[currentStepIndex]}", LogLevel.DEBUG)
        }
    }

    /**
     * Walks registered activities from newest to oldest until it finds the screen for screenTag;
     * only IdentityDocumentScreen and CountryScreen can match. Every newer activity is finished
     * and unregistered, and each one moves the cursor back once. If nothing matches, nothing is
     * closed.
     */
    fun finishScreensUntil(screenTag: String) {
        val activitiesToDestroy = mutableListOf<AppCompatActivity>()
        var found = false

        for (i in screens.size - 1 downTo 0) {
            val activity = screens[i]

            found = when (activity) {
                is IdentityDocumentScreen -> screenTag == "identity_document_check"
                is CountryScreen -> screenTag == "country"
                else -> false
            }

            if (found) break

            activitiesToDestroy.add(activity)
        }

        // Example: [Start, Country, IdentityDoc, Liveness] with tag "country" collects Liveness
        // and then IdentityDoc, closes both, and moves the cursor back twice.
        if (!found) return // didn't find activity - don't close screens

        activitiesToDestroy.forEach {
            it.finish()
            it.overridePendingTransition(R.anim.enter, R.anim.exit)

            screens.remove(it)

            // Microbl activities are finished and unregistered but do not move the cursor back;
            // return@forEach skips to the next activity.
            if (it is Microbl) return@forEach

            goBack()
        }
    }


    fun hasCovidVaccinationCard(): Boolean {
        return steps.contains("covid_vaccination_card")
    }

    fun hasDriversLicense(): Boolean {
        return steps.contains("drivers_license_scan")
    }

    /**
     * Both insurance card variants count.
     */
    fun hasInsuranceCard(): Boolean {
        return steps.contains("insurance_card_scan")
                || steps.contains("insurance_card_us_scan")
    }

    fun hasIdentityDocument(): Boolean {
        return steps.contains("identity_document_check")
    }

    fun hasNationalIdCard(): Boolean {
        return steps.contains("national_id_card_scan")
    }

    fun hasPassport(): Boolean {
        return steps.contains("passport_scan")
    }

    fun hasAddressVerification(): Boolean {
        return steps.contains("address_verification")
    }

    /**
     * The reauth variant counts as well.
     */
    fun hasLivenessCheck(): Boolean {
        return steps.contains("liveness_check")
                || steps.contains("liveness_check_reauth")
    }

    /**
     * Deletes image_<typeId>_<i>.png for every document type, or only documentTypeId when given,
     * plus image_<i>.png, for i from 0 to 20 (21 numbered slots). Missing files are skipped, and a
     * failure on one file is logged without stopping the others.
     */
    fun clearPhotoCache(documentTypeId: String? = null) {
        logger.logCrash("Router clearPhotoCache")
        fun clearFile(path: String?) {
            path?.let {
                try {
                    val imageFile = File(path)
                    if (imageFile.exists()) {
                        imageFile.delete()
                    }
                } catch (e: Exception) {
                    logger.sendMessage("Router method clearPhotoCache ${e.message}", LogLevel.ERROR)
                }
            }
        }

        for (i in 0..20) {
            SdkGlobals.documentTypes
                .filter { documentTypeId == null || it.id == documentTypeId }
                .forEach { clearFile(File(AppDirectories.photoDirectory(appContext), "image_${it.id}_$i.png").path) }
            clearFile(File(AppDirectories.photoDirectory(appContext), "image_$i.png").path)
        }
    }

    /**
     * Finishes the activities but leaves them in the list; entries are removed only through
     * removeScreen or onFinish.
     */
    fun finishAllScreens() {
        screens.forEach {
            it.finish()
        }
    }

    fun showCloseConfirmation() {
        logger.logCrash("Router start CloseConfirmation screen")
        startScreen("close_confirmation", false)
    }

    fun showErrorScreen(isRetryEnabled: Boolean?, msg: String?) {
        logger.sendMessage("screen_error", LogLevel.DEBUG)
        ErrorScreen.LAUNCHER.startWithMessage(appContext, isRetryEnabled, msg)
    }

    /**
     * true reports a success result and false a failure result. null reports the identity access
     * key through sendSuccess, or shows the error screen when the key is missing. All three paths
     * then reset steps, cursor, liveness flag and session data.
     */
    fun onFinish(success: Boolean?) {
        logSessionInfo()

        logger.logCrash("Router finish")
        clearPhotoCache()

        when (success) {
            true -> {
                logger.logSessionCancelled()

                SdkGlobals.listener?.onFinish(SessionResult().success())
            }
            false -> {
                logger.sendMessage("finish_sdk_reauthentication_failed", LogLevel.WARNING)
                SdkGlobals.listener?.onFinish(SessionResult().failure())
            }
            null -> {
                if (SdkGlobals.sessionConfig.identityAccessKey.isNullOrEmpty()) {
                    logger.sendMessage("identityAccessKey is empty before onFinish", LogLevel.ERROR)
                    showErrorScreen(true, null)
                } else {
                    // The non-null assertion rests on the isNullOrEmpty check above.
                    SdkGlobals.listener?.sendSuccess(SdkGlobals.sessionConfig.identityAccessKey!!)
                }

                logger.logSessionCompleted()
            }
        }

        steps = mutableListOf()
        currentStepIndex = -1
        livenessRunning = false

        clearApiData()

        // Registered activities are closed after the crash handler is restored. Close-confirmation
        // and finish screens use the finish_exit animation, and the list is replaced before stored
        // app directories are cleared.
        crashReporter.restoreDefaultHandler()

        screens.forEach {
            try {
                it.finish()
                if (it is CloseConfirmationScreen
                    || it is FinishScreen) {
                    it.overridePendingTransition(0, R.anim.finish_exit)
                }
            } catch (e: Exception) {
                logger.logCrash("Router finish all screens ${e.message}")
            }
        }
        screens = mutableListOf()

        AppDirectories.clearAll(appContext)
    }

    fun isReauth() = reauthMode

}
