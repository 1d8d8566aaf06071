/*
 * Shows a verification error page chosen by Intent extras and decides where the flow goes when the
 * user leaves it. Launcher methods start the activity with a flag for one error kind, plus finish
 * and document-choice flags. onCreate reads those flags and hooks up an ErrorPresenter, whose
 * ON_CREATE callback calls hideLoading and then showContent. hideLoading fills the title, subtitle
 * and action button and records errorType, which handleBackPress reads later. Back presses and
 * action taps both end in handleBackPress, which informs the router and closes the screen.
 */
package com.velvefen.passbase_sdk.ui.error;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.velvefen.passbase_sdk.AnimationIds;
import com.velvefen.passbase_sdk.LayoutIds;
import com.velvefen.passbase_sdk.ResultKeys;
import com.velvefen.passbase_sdk.ViewIds;
import com.velvefen.passbase_sdk.capture.DocumentTypeUtils;
import com.velvefen.passbase_sdk.capture.VerificationError;
import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.ui.ActionButton;
import com.velvefen.passbase_sdk.ui.base.BaseActivity;
import com.velvefen.passbase_sdk.ui.custom_view.pb_toolbar_view.PBToolbarView;
import com.velvefen.passbase_sdk.analytics.LogManager;
import com.velvefen.passbase_sdk.ui.text.SpannedFormatter;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

public final class ErrorScreen extends BaseActivity implements ErrorView {

    /**
     * Shared entry point whose methods write the extras that onCreate and parseErrorType read
     * back.
     */
    public static final Launcher LAUNCHER = new Launcher(null);
    private ErrorPresenter presenter;
    /**
     * From INTENT_KEY_ERROR_IS_FINISH. When true, leaving ends the whole flow through the router,
     * and the action button shows the finish title.
     */
    private boolean isFinish;
    /**
     * Matters only for the document errors. When false, leaving just closes this screen without
     * unwinding the router.
     */
    private boolean userChoosesDocument;
    /**
     * Resolved on first getSpannedFormatter call, which only the liveness branch makes.
     */
    private final Lazy spannedFormatterLazy = LazyKt.lazy(SpannedFormatterProvider.INSTANCE);
    /**
     * Null until hideLoading runs, and also null when no known error flag is set.
     */
    private VerificationError errorType;
    /**
     * Shown as the subtitle only when no error flag is set.
     */
    private String errorMessage;

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning to this activity logs the screen again.
        logScreenView();
    }

    @Override
    public void showContent() {
        // Runs right after hideLoading from the presenter's ON_CREATE callback. It only dresses
        // the toolbar, with the logo from the API customization and the title hidden under white
        // labeling.
        getAnalytics().logCrash("ErrorScreen setCustomization");
        getCustomizer().onScreenShown(this);
        PBToolbarView toolbarView = (PBToolbarView) getCachedView(ViewIds.toolbarView);
        toolbarView.setTitle(SdkGlobals.getApiCustomization().getLogoUrl(), SdkGlobals.getGraph().getImageLoader(),
                SdkGlobals.getGraph().getResourceHelper());
        ((PBToolbarView) getCachedView(ViewIds.toolbarView)).setTitleVisible(!SdkGlobals.getApiCustomization().isWhiteLabeling());
    }

    @Override
    public void setRange(Integer historyPosition, Integer size) {
    }

    private void handleBackPress() {
        // Done before any branch, so every exit path, including the finish one, removes this
        // screen from the router.
        SdkGlobals.getRouter().removeScreen(this);
        getAnalytics().logCrash("ErrorScreen onBackPressed called");

        // In the finish case the router is told to finish with false, and the shared call at the
        // end then closes this activity.
        if (isFinish) {
            SdkGlobals.getRouter().onFinish(Boolean.FALSE);
        } else {
            VerificationError verificationError = this.errorType;
            // errorType is null before hideLoading has run or when no error flag was set; both
            // cases just close.
            if (verificationError == null) {
                finishWithTransition();
                return;
            }
            // Without the document-choice flag, even document errors only close this screen.
            if (!userChoosesDocument) {
                finishWithTransition();
                return;
            }
            // Send the user back to the step where the rejected document can be picked again
            if (verificationError == VerificationError.WRONG_DOCUMENT_TYPE
                    || verificationError == VerificationError.WRONG_DOCUMENT_DATE) {
                SdkGlobals.getRouter().finishScreensUntil("identity_document_check");
            } else if (verificationError == VerificationError.WRONG_DOCUMENT_COUNTRY) {
                SdkGlobals.getRouter().finishScreensUntil("country");
            }
        }
        // Reached after onFinish, after an unwind, or for liveness and authentication errors that
        // carry the choice flag, since they match neither check. For example,
        // WRONG_DOCUMENT_COUNTRY with userChoosesDocument true first unwinds to "country" and then
        // closes this screen as well.
        finishWithTransition();
    }

    private void finishWithTransition() {
        // The close animation is set after finish() so that it applies to this exit.
        finish();
        overridePendingTransition(AnimationIds.closeEnter, AnimationIds.closeExit);
    }

    @Override
    public void onBackPressed() {
        // Takes the same path as the action button, so the back key and the button behave alike.
        handleBackPress();
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.errorScreen;
    }

    /**
     * Reads all five flags and returns the first one set, in the fixed order liveness,
     * authentication, type, date, country. For example, an Intent with both wrong_document_type
     * and wrong_document_date true yields WRONG_DOCUMENT_TYPE. When no flag is set it returns
     * null.
     */
    private VerificationError parseErrorType(Intent intent) {
        boolean livenessError = intent.getBooleanExtra("error_liveness", false);
        boolean authenticationError = intent.getBooleanExtra("error_authentication", false);
        boolean wrongDocumentType = intent.getBooleanExtra("wrong_document_type", false);
        boolean wrongDocumentDate = intent.getBooleanExtra("wrong_document_date", false);
        boolean wrongDocumentCountry = intent.getBooleanExtra("wrong_document_country", false);

        return livenessError ? VerificationError.LIVENESS :
                authenticationError ? VerificationError.AUTHENTICATION :
                        wrongDocumentType ? VerificationError.WRONG_DOCUMENT_TYPE :
                                wrongDocumentDate ? VerificationError.WRONG_DOCUMENT_DATE :
                                        wrongDocumentCountry ? VerificationError.WRONG_DOCUMENT_COUNTRY : null;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        presenter = new ErrorPresenter(this);
        // setLifecycle has to come before registerLifecycleObserver, which does nothing while the
        // lifecycle is null.
        presenter.setLifecycle(getLifecycle());
        presenter.registerLifecycleObserver();
        overridePendingTransition(AnimationIds.openEnter, AnimationIds.openExit);
        Intent intent = getIntent();
        // These fields are read after the observer is added. Its ON_CREATE callback fires only
        // after onCreate returns, so hideLoading sees them already set.
        isFinish = intent.getBooleanExtra("INTENT_KEY_ERROR_IS_FINISH", false);
        userChoosesDocument = intent.getBooleanExtra("INTENT_KEY_USER_CHOOSE_DOCUMENT", false);
        // Of the launchers, only startWithMessage puts this extra; without it the value is null.
        errorMessage = intent.getStringExtra("INTENT_KEY_ERROR_MGS");
    }

    private SpannedFormatter getSpannedFormatter() {
        return (SpannedFormatter) spannedFormatterLazy.getValue();
    }

    @Override
    public void hideLoading() {
        Intent intent = getIntent();
        // Runs before the click action is attached, so errorType is set before any tap can reach
        // handleBackPress.
        populateErrorViews(intent);
        ActionButton actionBtn = (ActionButton) findViewById(ViewIds.actionBtn);
        // Without isFinish, the button keeps its layout text.
        if (isFinish) {
            actionBtn.setText(ResultKeys.finishButtonTitle);
        }
        // A tap logs and then takes the same exit as a back press.
        actionBtn.setClickAction(1000L, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                getAnalytics().logCrash("ErrorScreen click on something went wrong action");
                getAnalytics().logCrash("ErrorScreen isFinish " + isFinish);
                handleBackPress();
                return Unit.INSTANCE;
            }
        });
    }


    /**
     * Also stores errorType, which handleBackPress reads. If errorType is null, every view keeps
     * its layout state, except the subtitle when a message was passed.
     */
    private void populateErrorViews(Intent intent) {
        errorType = parseErrorType(intent);

        TextView titleTextView = (TextView) findViewById(ViewIds.titleTextView);
        TextView subtitleTextView = (TextView) findViewById(ViewIds.subtitleTextView);
        View actionBtn = findViewById(ViewIds.actionBtn);

        if (errorType == VerificationError.LIVENESS) {
            titleTextView.setText(ResultKeys.livenessErrorTitle);
            titleTextView.setGravity(android.view.Gravity.START);
            // The liveness subtitle is formatted text rather than a plain string resource; the
            // formatter's last argument is left at its default.
            subtitleTextView.setText(SpannedFormatter.DefaultImpls.getFormattedString$default(getSpannedFormatter(), this, ResultKeys.livenessErrorSubtitle, null, 4, null));
            subtitleTextView.setVisibility(View.VISIBLE);
        } else if (errorType == VerificationError.AUTHENTICATION) {
            titleTextView.setText(ResultKeys.authenticationErrorTitle);
            titleTextView.setGravity(android.view.Gravity.CENTER);

            // Authentication leaves only the title, with no subtitle and no button to tap, so the
            // flow has to end on its own.
            subtitleTextView.setVisibility(View.GONE);

            actionBtn.setVisibility(View.GONE);

            Handler handler = new Handler();
            // A Handler on the current thread's looper runs FinishFlowTask after 3000 ms. That
            // task only calls the router's onFinish with false; this activity is not finished
            // here.
            handler.postDelayed(FinishFlowTask.INSTANCE, 3000L);

        } else if (errorType == VerificationError.WRONG_DOCUMENT_TYPE) {
            // Looks up the localized name of the rejected document id among the SDK's document
            // types. A null name becomes an empty string, so the placeholder below is still
            // removed.
            String docName = DocumentTypeUtils.findLocalizedName(SdkGlobals.getDocumentTypes(), this, intent.getStringExtra("wrong_document_type_doc_id"));

            if (docName == null)
                docName = "";
            titleTextView.setText(ResultKeys.documentMismatchTitle);
            titleTextView.setGravity(android.view.Gravity.START);
            subtitleTextView.setVisibility(View.VISIBLE);
            // Every exact-case occurrence of {document_type} in the resource text is replaced by
            // the name; with an empty name the placeholder simply disappears.
            subtitleTextView.setText(
                    StringsKt.replace(
                            this.getString(ResultKeys.documentMismatchSubtitle),
                            "{document_type}",
                            docName,
                            false));
        } else if (errorType == VerificationError.WRONG_DOCUMENT_DATE) {
            titleTextView.setText(ResultKeys.documentDateErrorTitle);
            titleTextView.setGravity(android.view.Gravity.START);
            subtitleTextView.setVisibility(View.VISIBLE);
            subtitleTextView.setText(ResultKeys.documentDateErrorSubtitle);
        } else if (errorType == VerificationError.WRONG_DOCUMENT_COUNTRY) {
            titleTextView.setText(ResultKeys.documentCountryErrorTitle);
            titleTextView.setGravity(android.view.Gravity.START);
            subtitleTextView.setVisibility(View.VISIBLE);
            subtitleTextView.setText(ResultKeys.documentCountryErrorSubtitle);
        } else if (errorMessage != null) {
            subtitleTextView.setText(errorMessage);
            subtitleTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Created on the first getCachedView call, keyed by view id.
     */
    private HashMap viewCache;

    /**
     * Finds each view once and reuses it. A missing view is stored as null, but because get then
     * returns null, it is searched for again on the next call.
     */
    public View getCachedView(final int viewId) {
        HashMap viewCache = this.viewCache;
        if (viewCache == null) {
            viewCache = new HashMap();
            this.viewCache = viewCache;
        }
        View view = (View) viewCache.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return view;
    }

    private void logScreenView() {
        // Logs the start of the screen named "error", with the last two arguments left at their
        // defaults.
        LogManager.DefaultImpls.logStartScreen$default(getAnalytics(), "error", null, null, 6, null);
    }

    public static final class Launcher {

        private Launcher() {
        }

        public Launcher(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The screen ends the flow by itself after a delay. As in every launcher below, the Intent
         * is built even for a null context, but nothing is started then.
         */
        public final void startAuthenticationError(Context context, Boolean isFinish) {
            Intent intent = new Intent(context, ErrorScreen.class);
            intent.putExtra("INTENT_KEY_ERROR_IS_FINISH", isFinish);
            intent.putExtra("error_authentication", true);
            if (context != null) {
                context.startActivity(intent);
            }
        }

        /**
         * Leaving this error goes through the router's finish branch only when isFinish is true.
         */
        public final void startLivenessError(Context context, Boolean isFinish) {
            Intent intent = new Intent(context, ErrorScreen.class);
            intent.putExtra("INTENT_KEY_ERROR_IS_FINISH", isFinish);
            intent.putExtra("error_liveness", true);
            if (context != null) {
                context.startActivity(intent);
            }
        }

        /**
         * No error flag is set, so the screen shows the message as its subtitle and keeps the
         * layout title.
         */
        public final void startWithMessage(Context context, Boolean isFinish, String message) {
            Intent intent = new Intent(context, ErrorScreen.class);
            intent.putExtra("INTENT_KEY_ERROR_IS_FINISH", isFinish);
            intent.putExtra("INTENT_KEY_ERROR_MGS", message);
            if (context != null) {
                context.startActivity(intent);
            }
        }

        /**
         * Document errors always pass isFinish false, so leaving never ends the flow.
         * userChoosesDocument decides whether the router unwinds to identity_document_check.
         */
        public final void startTypeError(Context context, boolean userChoosesDocument, final String docId) {
            Intent intent = new Intent(context, ErrorScreen.class);
            intent.putExtra("INTENT_KEY_ERROR_IS_FINISH", false);
            intent.putExtra("wrong_document_type", true);
            intent.putExtra("wrong_document_type_doc_id", docId);
            intent.putExtra("INTENT_KEY_USER_CHOOSE_DOCUMENT", userChoosesDocument);
            if (context != null) {
                context.startActivity(intent);
            }
        }

        /**
         * When userChoosesDocument is true, this unwinds to the same step as a type error.
         */
        public final void startDateError(Context context, boolean userChoosesDocument) {
            Intent intent = new Intent(context, ErrorScreen.class);
            intent.putExtra("INTENT_KEY_ERROR_IS_FINISH", false);
            intent.putExtra("wrong_document_date", true);
            intent.putExtra("INTENT_KEY_USER_CHOOSE_DOCUMENT", userChoosesDocument);
            if (context != null) {
                context.startActivity(intent);
            }
        }

        /**
         * When userChoosesDocument is true, this unwinds to the country step.
         */
        public final void startCountryError(Context context, boolean userChoosesDocument) {
            Intent intent = new Intent(context, ErrorScreen.class);
            intent.putExtra("INTENT_KEY_ERROR_IS_FINISH", false);
            intent.putExtra("wrong_document_country", true);
            intent.putExtra("INTENT_KEY_USER_CHOOSE_DOCUMENT", userChoosesDocument);
            if (context != null) {
                context.startActivity(intent);
            }
        }
    }
}
