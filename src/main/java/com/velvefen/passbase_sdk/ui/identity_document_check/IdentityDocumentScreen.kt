/*
 * Shows the identity documents the user may choose from in a collapsible list, keeps the choice in
 * step with the session, and starts document capture for it. The presenter created in onCreate
 * receives this activity as its IdentityDocumentView. Through that interface, showDocuments builds
 * the list, showContent applies branding to the toolbar, hideLoading wires the toolbar and the
 * action button, and setRange moves the progress bar. The current choice is held in selectedIndex
 * and copied into SdkGlobals.sessionConfig.documentType by selectDocument. Each document's
 * isSelected flag, written while the list is built, marks it as offered and gates capture.
 */
package com.velvefen.passbase_sdk.ui.identity_document_check

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.airbnb.lottie.LottieAnimationView
import com.velvefen.passbase_sdk.AnimationIds
import com.velvefen.passbase_sdk.LayoutIds
import com.velvefen.passbase_sdk.ViewIds
import com.velvefen.passbase_sdk.capture.DocumentType
import com.velvefen.passbase_sdk.config.SdkGlobals
import com.velvefen.passbase_sdk.ui.base.BaseActivity
import com.velvefen.passbase_sdk.ui.custom_view.pb_toolbar_view.PBToolbarView
import com.velvefen.passbase_sdk.ui.microblink.Microbl
import com.velvefen.passbase_sdk.ui.microblink_manual.MicroblinkManualActivity
import com.velvefen.passbase_sdk.util.onClick
import com.velvefen.passbase_sdk.util.setNewProgress

class IdentityDocumentScreen : BaseActivity(), IdentityDocumentView {

    companion object {
        private const val INTENT_KEY_IDENTITY_DOCS = "INTENT_KEY_IDENTITY_DOCS"

        /**
         * The allowed ids travel as a string array extra, and an empty array offers every known
         * document. With a null context the intent is built but nothing is started.
         */
        fun start(
            context: Context?,
            documentIds: Array<String>
        ) {
            val intent = Intent(
                context,
                IdentityDocumentScreen::class.java
            )
            intent.putExtra(INTENT_KEY_IDENTITY_DOCS, documentIds)
            context?.startActivity(intent)
        }
    }

    private lateinit var presenter: IdentityDocumentPresenter
    private val delayScheduler by lazy { SdkGlobals.graph.delayManager }
    private val resourceHelper by lazy { SdkGlobals.graph.resourceHelper }
    private val animationCustomizer by lazy { SdkGlobals.graph.lottieColorCustomizer }
    /**
     * Index into documents, not into the visible rows. It starts at 0 whether or not that document
     * is offered, and initDocList replaces it with the first offered one.
     */
    private var selectedIndex: Int = 0
    /**
     * These are shared document objects, and initDocList overwrites their isSelected flags.
     */
    private val documents = SdkGlobals.documentTypes

    override fun getLayoutId(): Int = LayoutIds.activity_identity_document

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter is bound to this activity's lifecycle before any of its calls back into
        // the view can be handled.
        presenter = IdentityDocumentPresenter(this)
        presenter.setLifecycle(lifecycle)
        presenter.observeLifecycle()

        overridePendingTransition(AnimationIds.open_enter, AnimationIds.open_exit)
    }

    override fun onStart() {
        super.onStart()
        trackScreenView()
    }

    override fun showDocuments() {
        initDocList()
    }

    override fun showContent() {
        analytics.logCrash("IdentityDocumentScreen setCustomization")
        customizer.onScreenShown(this)
        findViewById<PBToolbarView>(ViewIds.toolbar).setTitle(
            SdkGlobals.apiCustomization.logoUrl,
            SdkGlobals.graph.imageLoader,
            SdkGlobals.graph.resourceHelper
        )
        findViewById<PBToolbarView>(ViewIds.toolbar).setTitleVisible(!SdkGlobals.apiCustomization.isWhiteLabeling())
        SdkGlobals.router.showAnimationAfterStartAnimation(this, ViewIds.select_document_parent)
    }

    override fun hideLoading() {
        initToolbar()
        val btn = findViewById<View>(ViewIds.select_document_action)
        // The presenter is told about the choice before capture starts. launchCapture then does
        // nothing if the current document is not offered.
        btn.onClick {
            presenter.selectDocument()
            presenter.onDocumentClicked(selectedIndex)
            analytics.logCrash("IdentityDocumentScreen click on select document action")
            launchCapture()
            // The list collapses through the delay scheduler after capture has been launched, not
            // in the same step.
            delayScheduler.postDelayed(1000L) {
                setDocListVisibility(false)
            }
        }
    }

    override fun setRange(from: Int?, to: Int?) {
        analytics.logCrash("IdentityDocumentScreen setProgressValue from $from to $to")
        findViewById<ProgressBar>(ViewIds.select_document_progress).setNewProgress(from, to)
    }

    private fun launchCapture() {
        if (!documents[selectedIndex].isSelected) return
        // Devices that Microbl supports get its capture flow, and the rest get the manual
        // activity. Both receive the same document id and flag.
        if (Microbl.isDeviceSupported(this)) {
            Microbl.launch(this, documents[selectedIndex].id, true)
        } else {
            MicroblinkManualActivity.launcher.start(this, documents[selectedIndex].id, true)
        }
    }

    private fun initDocList() {
        analytics.logCrash("IdentityDocumentScreen initDocList")
        // A missing extra is handled like an empty one, so all documents are offered.
        val availableIdentityDocuments = intent.getStringArrayExtra(INTENT_KEY_IDENTITY_DOCS) ?: arrayOf()

        findViewById<View>(ViewIds.document_selector_parent).setOnClickListener {
            analytics.logCrash("IdentityDocumentScreen click on document selector parent")
            setDocListVisibility(true)
        }
        findViewById<View>(ViewIds.select_document_parent).setOnClickListener {
            analytics.logCrash("IdentityDocumentScreen click on select document parent")
            setDocListVisibility(false)
        }

        val docRefs = mutableListOf<View>()
        val docsContainer = findViewById<LinearLayout>(ViewIds.document_list)
        val inflater = baseContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        var docBorders = arrayOf<ImageView>()
        // For example, with extra ["a","c"] and documents a, b, c, rows are built for a and c,
        // while b gets isSelected false and has no row.
        documents.forEachIndexed { index, document ->
            document.isSelected = if (availableIdentityDocuments.isEmpty()) {
                true
            } else {
                availableIdentityDocuments.contains(document.id)
            }
            if (document.isSelected) {
                val view = inflater.inflate(LayoutIds.item_identity_document, null)
                docsContainer.addView(view)
                docRefs.add(view)

                val title = view.findViewById<TextView>(ViewIds.document_name)
                val icon = view.findViewById<LottieAnimationView>(ViewIds.document_image)
                val tick = view.findViewById<ImageView>(ViewIds.document_border)
                title.setTextColor(SdkGlobals.apiCustomization.getDefaultColor(this))
                // Ticks are appended in the same order as docRefs, so docBorders[0] belongs to the
                // first row. The click handlers read the var when they run, so they see the
                // finished array.
                docBorders = docBorders.plus(tick)

                title.text = document.getLocalizedName(this)
                animationCustomizer.showDropdownAnimation(document, icon)
                tick.visibility = View.GONE
                if (index == selectedIndex) {
                    tick.visibility = View.VISIBLE
                }

                // The index recorded here is the document's index in documents, so it stays valid
                // after rows are reordered by moveToTop.
                view.setOnClickListener {
                    analytics.logCrash("IdentityDocumentScreen click on ${document.id} isAvailable ${document.isSelected}")
                    docBorders.forEach { it.visibility = View.GONE }
                    tick.visibility = View.VISIBLE
                    selectDocument(index)
                    moveToTop(view)
                    setDocListVisibility(false)
                }
            }
        }
        // Allowed ids that match no known document leave no row to show, so the error screen opens.
        if (docRefs.isEmpty()) {
            SdkGlobals.router.showErrorScreen(true, null)
            return
        }
        // The first offered document becomes the default: its row goes to the top and only its
        // tick is shown.
        moveToTop(docRefs[0])
        docBorders.forEach { it.visibility = View.GONE }
        docBorders[0].visibility = View.VISIBLE
        selectDocument(0)

        // This loop stops changing the selection after the first offered document. That leaves
        // selectedIndex on the same document as docRefs[0] and gives its localized name for the
        // header.
        var selDocType = ""
        var documentSelected = false
        documents.forEachIndexed { index: Int, document: DocumentType ->
            if (document.isSelected && !documentSelected) {
                selectDocument(index)
                selDocType = document.getLocalizedName(this@IdentityDocumentScreen)
                documentSelected = true
            }
        }

        // The collapsed header shows the icon and name of the current choice.
        val doc = documents[selectedIndex]
        animationCustomizer.showDropdownAnimation(doc, findViewById(ViewIds.select_document_icon))
        findViewById<LottieAnimationView>(ViewIds.select_document_icon).playAnimation()
        findViewById<TextView>(ViewIds.select_document_name).text = selDocType
    }

    private fun initToolbar() {
        findViewById<PBToolbarView>(ViewIds.toolbar).setBackButtonListener {
            analytics.logCrash("IdentityDocumentScreen click on back")
            onBackPressed()
        }
        findViewById<PBToolbarView>(ViewIds.toolbar).setCloseButtonListener {
            analytics.logCrash("IdentityDocumentScreen click on finish")
            presenter.showCloseConfirmation()
        }
        // Back is shown only when the router reports an earlier step to return to.
        findViewById<PBToolbarView>(ViewIds.toolbar).setBackButtonVisible(SdkGlobals.router.hasPreviousStep())
    }

    private fun trackScreenView() {
        analytics.logStartScreen("identity_document_check", null, null)
    }

    /**
     * Removing the view and adding it again at index 0 makes it the first child of the list.
     */
    private fun moveToTop(view: View) {
        findViewById<LinearLayout>(ViewIds.document_list).removeView(view)
        findViewById<LinearLayout>(ViewIds.document_list).addView(view, 0)
    }

    /**
     * Both the session's document type and the local index are written here, so they cannot drift
     * apart.
     */
    private fun selectDocument(index: Int) {
        SdkGlobals.sessionConfig.documentType = documents[index]
        selectedIndex = index
    }

    private fun setDocListVisibility(expand: Boolean) {
        analytics.logCrash("IdentityDocumentScreen ${if (expand) "hide doc list" else "show doc list"}")
        val docsList = findViewById<View>(ViewIds.select_document_table)

        // A request to collapse a list whose height is already 0 does nothing, so the delayed
        // collapse after the action button is harmless. Requests to expand always proceed.
        if (docsList.layoutParams.height == 0 && !expand) return

        // The list is scrolled back to its top before it changes size.
        findViewById<NestedScrollView>(ViewIds.select_document_scroll).scrollTo(0, 0)

        // The header is refreshed on every open and close, so it reflects a row that was just
        // clicked.
        val doc = documents[selectedIndex]
        animationCustomizer.showDropdownAnimation(doc, findViewById(ViewIds.select_document_icon))
        findViewById<LottieAnimationView>(ViewIds.select_document_icon).playAnimation()
        findViewById<TextView>(ViewIds.select_document_name).text = documents[selectedIndex].getLocalizedName(this)

        // When expanding, the list fades 0→1 over 300 ms after a 100 ms delay. When collapsing, it
        // fades 1→0 over 200 ms at once.
        val alphaAnimator = ValueAnimator.ofFloat(if (expand) 0f else 1f, if (expand) 1f else 0f).apply {
            duration = if (expand) 300L else 200L
            startDelay = if (expand) 100L else 0L
            addUpdateListener {
                val alphaValue = it.animatedValue as Float
                docsList.alpha = alphaValue
            }
        }
        alphaAnimator.start()

        // The same params object is changed and reassigned on each frame, because reassigning it
        // makes the view lay out again. With three offered documents the height runs between 0 and
        // dpToPx(192) over 300 ms.
        val layoutParams = docsList.layoutParams
        // Expanded height is 64dp per available document
        val heightAnimator =
            ValueAnimator.ofInt(if (expand) 0 else resourceHelper.dpToPx(64 * documents.filter { it.isSelected }.size), if (expand) resourceHelper.dpToPx(64 * documents.filter { it.isSelected }.size) else 0)
                .apply {
                    duration = 300L
                    addUpdateListener { valueAnimator ->
                        val animatedValue: Int = valueAnimator.animatedValue as Int
                        layoutParams.height = animatedValue
                        docsList.layoutParams = layoutParams
                    }
                }
        heightAnimator.start()

        // On expand, the selector fades to 0 once the 300 ms height animation is done. On
        // collapse, it is set fully opaque at once, and the animation to the same value changes
        // nothing.
        findViewById<View>(ViewIds.document_selector_parent).apply {
            val from = if (expand) 0f else 1f
            if (!expand) alpha = from
            animate().alpha(from).setStartDelay(300L).setDuration(50L).start()
        }
    }

    override fun onBackPressed() {
        analytics.logCrash("IdentityDocumentScreen onBackPressed called")
        // Only when the router accepts the back press does it step back and close this screen with
        // the back transition. Otherwise the press is consumed here with no effect.
        if (SdkGlobals.router.handleBackPress()) {
            SdkGlobals.router.goBack()
            super.onBackPressed()
            overridePendingTransition(AnimationIds.back_enter, AnimationIds.back_exit)
        }
    }
}
