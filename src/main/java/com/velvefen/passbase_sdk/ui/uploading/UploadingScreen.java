/*
 * Activity that shows the collected items as a list of hint rows, an upload progress bar and a
 * submit action while verification data is sent. onCreate builds an UploadingPresenter, hands it
 * this activity as its view and binds it to the lifecycle, and the view callbacks below
 * (hideLoading, showContent, showUploading, setRange) update the screen. hideLoading wires the
 * toolbar, the submit and dismiss touch targets and builds the hint rows, whose image click moves
 * one shared tooltip bubble above the tapped row. Router and session state from SdkGlobals decide
 * which rows appear, whether back is shown and whether back may leave the screen.
 */
package com.velvefen.passbase_sdk.ui.uploading;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvefen.passbase_sdk.AnimationIds;
import com.velvefen.passbase_sdk.LayoutIds;
import com.velvefen.passbase_sdk.StringIds;
import com.velvefen.passbase_sdk.ViewIds;
import com.velvefen.passbase_sdk.capture.DocumentType;
import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.util.ProgressBarKt;
import com.velvefen.passbase_sdk.util.ViewUtils;
import com.velvefen.passbase_sdk.ui.base.BaseActivity;
import com.velvefen.passbase_sdk.ui.custom_view.document_hint_view.DocumentHintView;
import com.velvefen.passbase_sdk.ui.custom_view.pb_toolbar_view.PBToolbarView;
import com.velvefen.passbase_sdk.analytics.LogManager;
import com.velvefen.passbase_sdk.util.delay.DelayScheduler;
import com.velvefen.passbase_sdk.ui.resource.ResourceHelper;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

/**
 * Screen showing the upload progress and hints about the collected data
 */
public final class UploadingScreen extends BaseActivity implements UploadingView {

    /**
     * Start this activity instance
     */
    public static final class Launcher {
        private Launcher() {

        }

        /**
         * Does nothing when context is null; otherwise starts the screen with an explicit intent
         * and no extras.
         */
        public void start(Context context) {
            if (context != null) {
                context.startActivity(new Intent(context, UploadingScreen.class));
            }
        }
    }

    /**
     * Shared entry point; the private constructor means callers go through this instance.
     */
    public static final Launcher launcher = new Launcher();

    /**
     * Map from resource id to View used by findViewCached; stays null until the first lookup.
     */
    private HashMap viewCache;

    @Override
    public int getLayoutId() {
        return LayoutIds.uploadingScreen;
    }

    /**
     * Returns the view for resId, looking it up with findViewById once and reusing the stored
     * result afterwards.
     */
    public View findViewCached(int resId) {
        HashMap cache = viewCache;
        if (cache == null) {
            viewCache = new HashMap();
            cache = viewCache;

        }
        View view = (View) cache.get(resId);
        if (view == null) {
            view = findViewById(resId);
            // A missing view is stored as null, so the next call finds nothing in the map and
            // searches again.
            viewCache.put(resId, view);

        }
        return view;
    }

    private UploadingPresenter presenter;

    /**
     * Cleared by showUploading(true) and set again by showUploading(false); onBackPressed ignores
     * back while it is false.
     */
    private boolean backAllowed = true;

    /**
     * The scheduler is fetched from the SDK graph on the first getValue, not when the activity is
     * constructed; the resource helper below works the same way.
     */
    private final Lazy<DelayScheduler> delaySchedulerLazy = LazyKt.lazy(DelaySchedulerProvider.INSTANCE);

    private DelayScheduler getDelayScheduler() {
        return delaySchedulerLazy.getValue();
    }

    private final Lazy<ResourceHelper> resourceHelperLazy = LazyKt.lazy(ResourceHelperProvider.INSTANCE);

    private ResourceHelper getResourceHelper() {
        return resourceHelperLazy.getValue();
    }

    private void logScreenView() {
        LogManager.DefaultImpls.logStartScreen$default(getAnalytics(), "uploading", null, null, 6, null);
    }

    /**
     * Runs from hideLoading, so the toolbar buttons do nothing until then.
     */
    private void setupToolbarListeners() {
        int toolbarResId = ViewIds.toolbar;

        // Set listener for clicking on finish
        class CloseAction extends Lambda<Unit> implements Function0<Unit> {
            CloseAction() {
                super(0);
            }

            @Override
            public Unit invoke() {
                getAnalytics().logCrash("UploadingScreen click on finish");
                // The close button calls presenter.showCloseConfirmation() and then hides any open hint.
                presenter.showCloseConfirmation();
                hideTips();
                return Unit.INSTANCE;
            }
        }
        ((PBToolbarView) findViewCached(toolbarResId)).setCloseButtonListener(new CloseAction());

        // Set listener for clicking on back
        class BackClickAction extends Lambda<Unit> implements Function0<Unit> {
            BackClickAction() {
                super(0);
            }

            @Override
            public Unit invoke() {
                getAnalytics().logCrash("UploadingScreen click on back");
                // Routes the toolbar back button through onBackPressed so it obeys the same router
                // and upload checks as the system back key.
                onBackPressed();
                return Unit.INSTANCE;
            }
        }
        ((PBToolbarView) findViewCached(toolbarResId)).setBackButtonListener(new BackClickAction());

        ((PBToolbarView) findViewCached(toolbarResId)).setBackButtonVisible(SdkGlobals.getRouter().hasPreviousStep());
    }

    /**
     * Builds one DocumentHintView row per collected item. hints and tooltips must stay
     * parallel: row i shows hints[i] and its tooltip is tooltips[i], so every add to one list
     * needs a matching add to the other.
     */
    private void showTips() {
        // One text bubble and one arrow are shared by all rows; each tap moves and retitles them
        // rather than creating new views.
        final TextView hintViewText = findViewById(ViewIds.hintText);
        final View hintViewImg = findViewById(ViewIds.hintArrow);
        ArrayList<String> hints = new ArrayList();
        ArrayList<String> tooltips = new ArrayList();
        if (SdkGlobals.getRouter().hasLivenessCheck()) {
            hints.add(getString(StringIds.summarySelfieVideo));

            tooltips.add(getString(StringIds.tooltipSelfieVideo));
        }
        if (SdkGlobals.getRouter().hasIdentityDocument()) {
            // Document hint
            DocumentType selectedDocument = SdkGlobals.getSessionConfig().getDocumentType();
            if (selectedDocument != null) {
                String localizedName = selectedDocument.getLocalizedName(this);
                if (localizedName != null) {
                    hints.add(localizedName);

                    tooltips.add(getString(StringIds.tooltipDocument));
                }
            }
        }

        // Email and location rows are added unconditionally, so the list always has at least these
        // two rows.
        hints.add(getString(StringIds.summaryEmail));

        tooltips.add(getString(StringIds.tooltipEmail));

        hints.add(getString(StringIds.summaryLocation));

        tooltips.add(getString(StringIds.tooltipLocation));

        // Document hints
        if (SdkGlobals.getRouter().hasPassport()) {
            hints.add(getString(StringIds.PASSPORT));

            tooltips.add(getString(StringIds.tooltipDocument));
        }
        if (SdkGlobals.getRouter().hasDriversLicense()) {
            hints.add(getString(StringIds.DRIVERS_LICENSE));

            tooltips.add(getString(StringIds.tooltipDocument));
        }
        if (SdkGlobals.getRouter().hasNationalIdCard()) {
            hints.add(getString(StringIds.NATIONAL_ID_CARD));

            tooltips.add(getString(StringIds.tooltipDocument));
        }
        if (SdkGlobals.getRouter().hasInsuranceCard()) {
            hints.add(getString(StringIds.HEALTH_INSURANCE_CARD));

            tooltips.add(getString(StringIds.tooltipAdditionalDocument));
        }
        if (SdkGlobals.getRouter().hasAddressVerification()) {
            hints.add(getString(StringIds.PROOF_OF_ADDRESS));

            tooltips.add(getString(StringIds.tooltipAdditionalDocument));
        }
        if (SdkGlobals.getRouter().hasCovidVaccinationCard()) {
            hints.add(getString(StringIds.COVID_VACCINATION_CARD));

            tooltips.add(getString(StringIds.tooltipAdditionalDocument));
        }

        // Mutable holders let the layout listeners store heights that the delayed position updater
        // reads later; both stay 0 until a layout pass reports a height.
        final Ref.IntRef textHeightRef = new Ref.IntRef();
        textHeightRef.element = 0;
        final Ref.IntRef imageHeightRef = new Ref.IntRef();
        imageHeightRef.element = 0;

        // Measure the text height to shift it up later
        hintViewText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                // The listener is never removed, so the stored height follows every later layout
                // change of the bubble.
                textHeightRef.element = hintViewText.getHeight();
            }
        });
        // Measure the image height to shift it up later
        hintViewImg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                imageHeightRef.element = hintViewImg.getHeight();
            }
        });

        class HintShower extends Lambda<Unit> implements Function2<View, Integer, Unit> {
            /**
             * Fades the bubble and arrow in over 500 ms, sets the tooltip for row index, then
             * positions the pair once the scheduler fires.
             */
            public void show(View view, final int index) {
                // Show new hint
                ViewUtils.setVisibleAnimated(hintViewText, true, 500L, null, 4, null);
                ViewUtils.setVisibleAnimated(hintViewImg, true, 500L, null, 4, null);

                // Apply new hint text
                hintViewText.setText(tooltips.get(index));

                // Update the position after a short delay
                class HintPositionUpdater extends Lambda<Unit> implements Function0<Unit> {
                    HintPositionUpdater() {
                        super(0);
                    }

                    // Moves the hint above the clicked view
                    @Override
                    public Unit invoke() {
                        int[] positionInWindow = new int[2];
                        view.getLocationInWindow(positionInWindow);
                        int pixelsAboveAnchor = positionInWindow[1];
                        // Stacks text and arrow above the anchor's top edge in window coordinates
                        // with a 30 px gap; e.g. anchor at y 800, text 60 px and arrow 20 px give
                        // 800 - 60 - 20 - 30 = 690. If no layout has reported yet, both heights
                        // are 0 and the result is 770.
                        int positionY = (pixelsAboveAnchor - textHeightRef.element - imageHeightRef.element - 30);
                        hintViewText.setTranslationY(positionY);
                        // The arrow sits 2 dp higher than the text, converted to pixels for the
                        // screen density.
                        hintViewImg.setTranslationY(positionY - getResourceHelper().dpToPx(2));
                        return Unit.INSTANCE;
                    }
                }

                // The 100 ms delay gives a layout pass a chance to run after the new text is set,
                // before the position is computed from the stored heights.
                getDelayScheduler().postDelayed(100L, new HintPositionUpdater());
            }

            public HintShower() {
                super(2);
            }

            @Override
            public Unit invoke(View view, Integer index) {
                // Function2 entry point; unboxes the index and delegates to show.
                show(view, index.intValue());
                return Unit.INSTANCE;
            }
        }

        final HintShower hintShower = new HintShower();

        LinearLayout documentHintsParent = findViewById(ViewIds.hintsContainer);

        int index = 0;
        for (String hint : hints) {
            final DocumentHintView hintView = new DocumentHintView(this);
            hintView.setTitle(hint);
            // Final copy of the loop index for the click listener; it ties the row to its entry in
            // tooltips.
            final int rowIndex = index;
            hintView.setOnImageHintClick(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The view passed to the listener becomes the anchor whose window position
                    // places the bubble.
                    hintShower.show(view, rowIndex);
                }
            });
            // Rows are appended in list order, so a row's position matches its index into hints
            // and tooltips.
            documentHintsParent.addView(hintView);
            index++;
        }
    }

    /**
     * Fades bubble and arrow out over 100 ms, faster than the 500 ms fade-in in show.
     */
    private void hideTips() {
        getAnalytics().logCrash("UploadingScreen hide tips");
        View hint = findViewById(ViewIds.hintText);
        ViewUtils.setVisibleAnimated(hint, false, 100L, null, 4, null);
        View imgArrow = findViewById(ViewIds.hintArrow);

        ViewUtils.setVisibleAnimated(imgArrow, false, 100L, null, 4, null);
    }

    @Override
    public void hideLoading() {
        // Wires every interaction of the screen; the toolbar, submit button and hint rows stay
        // inactive until this runs.
        setupToolbarListeners();

        View transferParent = findViewById(ViewIds.dataTransferParent);
        class TransferParentClickAction extends Lambda<Unit> implements Function0<Unit> {
            TransferParentClickAction() {
                super(0);
            }

            @Override
            public Unit invoke() {
                getAnalytics().logCrash("UploadingScreen click on data transfer parent");
                hideTips();
                return Unit.INSTANCE;
            }
        }
        // Any tap on the transfer area dismisses the bubble, with no click delay.
        ViewUtils.setDelayedClick(transferParent, 0L, new TransferParentClickAction());


        View transferAction = findViewById(ViewIds.dataTransferAction);
        class TransferActionClickAction extends Lambda<Unit> implements Function0<Unit> {
            TransferActionClickAction() {
                super(0);
            }

            @Override
            public Unit invoke() {
                getAnalytics().logCrash("UploadingScreen click on data transfer action");
                presenter.submitDocuments();
                return Unit.INSTANCE;
            }
        }
        // Submit uses setDelayedClick's default delay, unlike the zero delay above.
        ViewUtils.setDelayedClick$default(transferAction, 0, new TransferActionClickAction(), 1, null);

        View hintsParent = findViewById(ViewIds.hintsTouchArea);
        hintsParent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                hideTips();
                // Returning false leaves the touch unconsumed, so views below still receive it
                // after the bubble is hidden.
                return false;
            }
        });

        View mainHintsParent = findViewById(ViewIds.hintsContainer);
        mainHintsParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                hideTips();
            }
        });

        // Rows are built first, then the bubble is hidden, so the screen opens with no tooltip
        // showing.
        showTips();
        hideTips();
    }

    @Override
    public void showContent() {
        getAnalytics().logCrash("UploadingScreen setCustomization");
        // Lets the customizer style this screen before the toolbar title is configured.
        getCustomizer().onScreenShown(this);

        // Set title
        int toolbarResId = ViewIds.toolbar;
        ((PBToolbarView) findViewCached(toolbarResId)).setTitle(SdkGlobals.getApiCustomization().getLogoUrl(),
                SdkGlobals.getGraph().getImageLoader(), SdkGlobals.getGraph().getResourceHelper());
        ((PBToolbarView) findViewCached(toolbarResId)).setTitleVisible(!SdkGlobals.getApiCustomization().isWhiteLabeling());
        SdkGlobals.getRouter().showAnimationAfterStartAnimation(this, ViewIds.rootLayout);
    }

    @Override
    public void showUploading(boolean enable) {
        // Back is blocked for as long as uploading is on.
        backAllowed = !enable;
        getAnalytics().logCrash("UploadingScreen showUploading " + enable);

        // Turning the upload view on is immediate; turning it off waits 1000 ms, e.g. false leads
        // to hideUploadScreen one second later.
        long delay = enable ? 0L : 1000L;
        class UploadingToggleAction extends Lambda<Unit> implements Function0<Unit> {
            UploadingToggleAction() {
                super(0);
            }

            @Override
            public Unit invoke() {
                if (enable) {
                    SdkGlobals.getRouter().showUploadScreen(UploadingScreen.this, true);
                } else {
                    SdkGlobals.getRouter().hideUploadScreen();
                }
                return Unit.INSTANCE;
            }
        }
        getDelayScheduler().postDelayed(delay, new UploadingToggleAction());
    }

    @Override
    public void setRange(Integer from, Integer to) {
        // Logs the requested range, then passes both ends to setNewProgress on the transfer
        // progress bar.
        getAnalytics().logCrash("UploadingScreen setProgressValue from " + from + " to " + to);

        View progressBar = findViewById(ViewIds.dataTransferProgress);
        ProgressBarKt.setNewProgress((ProgressBar) progressBar,
                from, to, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter gets this activity as its view and the document validator from the graph;
        // the click handlers call it, so it must exist before hideLoading wires them.
        presenter = new UploadingPresenter(this, SdkGlobals.getGraph().getDocumentValidator());
        // The lifecycle must be set before observeLifecycle subscribes to it.
        presenter.setLifecycle(getLifecycle());
        presenter.observeLifecycle();
        // Applies the opening transition; onBackPressed sets the matching closing one.
        overridePendingTransition(AnimationIds.openEnter, AnimationIds.openExit);
    }

    @Override
    protected void onStart() {
        super.onStart();
        logScreenView();
    }

    @Override
    public void onBackPressed() {
        getAnalytics().logCrash("UpdateScreen onBackPressed called");
        // handleBackPress is evaluated first and so runs on every back press, even while
        // backAllowed is false; only when both are true does the screen step back and close.
        if (SdkGlobals.getRouter().handleBackPress() && backAllowed) {
            // The router steps back before the activity closes.
            SdkGlobals.getRouter().goBack();
            super.onBackPressed();
            overridePendingTransition(AnimationIds.closeEnter, AnimationIds.closeExit);
        }
    }
}
