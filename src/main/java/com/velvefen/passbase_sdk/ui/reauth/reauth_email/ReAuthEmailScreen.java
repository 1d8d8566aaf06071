/*
 * Activity where the user enters a replacement email. At ON_CREATE the presenter calls back into
 * setupViews and setupToolbar. setupViews wires the keyboard done action, the submit button, the
 * toolbar back button and taps on the container. The done action and the submit button both reach
 * submitEmail through the static submit, and EmailTextWatcher keeps the button enabled only while
 * the text is valid. Back asks the router to go back before finishing.
 */
package com.velvefen.passbase_sdk.ui.reauth.reauth_email;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.velvefen.passbase_sdk.AnimationIds;
import com.velvefen.passbase_sdk.LayoutIds;
import com.velvefen.passbase_sdk.ViewIds;
import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.ui.ActionButton;
import com.velvefen.passbase_sdk.ui.base.BaseActivity;
import com.velvefen.passbase_sdk.ui.custom_view.pb_toolbar_view.PBToolbarView;
import com.velvefen.passbase_sdk.util.ColorParser;
import com.velvefen.passbase_sdk.util.ViewUtils;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Collects a new email. A valid submit stores it in the session config and finishes with
 * RESULT_OK. Back finishes with RESULT_CANCELED.
 */
public final class ReAuthEmailScreen extends BaseActivity implements ReAuthEmailView {
    /**
     * Raw map from a view id to the view found for it, created on first use by findCachedView.
     */
    private HashMap viewCache;

    @Override
    public int getLayoutId() {
        return LayoutIds.reAuthEmailLayout;
    }

    /**
     * Returns the cached view for an id, or calls findViewById on a miss and stores the result. A
     * miss that finds no view stores null, so the next call searches again.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
           this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
           view = this.findViewById(id);
           this.viewCache.put(id, view);
        }

        return view;
    }

    private ReAuthEmailPresenter presenter;

    @Override
    public void setupViews() {
        ActionButton submitButton = findViewById(ViewIds.emailSubmitButton);
        final EditText emailEdit = findViewById(ViewIds.emailEdit);

        emailEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's done action submits.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    ReAuthEmailScreen.submit(ReAuthEmailScreen.this);
                }

                // Returning true for every action, not only done, marks each editor action as
                // handled.
                return true;
            }
        });
        // The watcher updates the button on each text change. submitEmail still checks the text
        // again, because the keyboard done action does not go through the button.
        emailEdit.addTextChangedListener(new EmailTextWatcher(emailEdit, submitButton));
        // Kotlin Function0 wrapper. invoke returns Unit.INSTANCE as a Kotlin no-result lambda
        // must.
        class SubmitAction extends Lambda implements Function0 {
            SubmitAction() {
                super(0);
            }

            @Override
            public Object invoke() {
                this.invokeAction();
                return Unit.INSTANCE;
            }

            public final void invokeAction() {
                ReAuthEmailScreen.submit(ReAuthEmailScreen.this);
            }
        }
        // 1000 ms is the button's default click delay.
        submitButton.setClickAction(ViewUtils.DEFAULT_CLICK_INTERVAL, new SubmitAction());
        // Sends the toolbar back button through onBackPressed, so it gets the same router call,
        // result and animation as the system back key.
        class BackAction extends Lambda implements Function0 {
            BackAction() {
                super(0);
            }

            @Override
            public Object invoke() {
                this.invokeAction();
                return Unit.INSTANCE;
            }

            public final void invokeAction() {
                onBackPressed();
            }
        }

        ((PBToolbarView)this.findCachedView(ViewIds.emailToolbar)).setBackButtonListener(new BackAction());
        // Tapping the container outside the field hides the keyboard opened for emailEdit.
        this.findViewById(ViewIds.emailContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ViewUtils.hideKeyboard(emailEdit, ReAuthEmailScreen.this);
            }
        });
    }

    /**
     * Submitted email validation.
     */
    private void submitEmail() {
        View emailEdit = findViewById(ViewIds.emailEdit);
        String email = ((EditText) emailEdit).getText().toString();
        // An invalid email does nothing: the screen stays open and no result is set.
        if (ColorParser.isValidEmail(email)) {
            // The accepted email is stored as the session's user id, which
            // ReAuthPreEmailErrorScreen puts in its title.
            SdkGlobals.getSessionConfig().setUserId(email);
            this.setResult(Activity.RESULT_OK);
            this.finish();
            // Called after finish so the close animation replaces the default exit transition.
            this.overridePendingTransition(AnimationIds.closeEnterAnim, AnimationIds.closeExitAnim);
        }
    }

    @Override
    public void onBackPressed() {
        // The router is told first, before the activity finishes.
        SdkGlobals.getRouter().goBack();
        // Set before super.onBackPressed finishes the activity, so the caller receives RESULT_CANCELED and keeps
        // its screen open.
        this.setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
        // Close animation, called after the activity has been asked to finish.
        this.overridePendingTransition(AnimationIds.closeEnterAnim, AnimationIds.closeExitAnim);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter calls setupViews and setupToolbar on this screen. setLifecycle must come
        // before observeLifecycle, or no observer is added.
        this.presenter = new ReAuthEmailPresenter( this);
        this.presenter.setLifecycle(this.getLifecycle());
        this.presenter.observeLifecycle();
        // Open animation for entering this screen.
        this.overridePendingTransition(AnimationIds.openEnterAnim, AnimationIds.openExitAnim);
    }

    @Override
    public void setupToolbar() {
        // Notifies the customizer, then sets the toolbar logo from the API customization. The
        // title is hidden when white labeling is on.
        this.getCustomizer().onScreenShown(this);
        ((PBToolbarView)this.findCachedView(ViewIds.emailToolbar)).setTitle(SdkGlobals.getApiCustomization().getLogoUrl(), SdkGlobals.getGraph().getImageLoader(), SdkGlobals.getGraph().getResourceHelper());
        ((PBToolbarView)this.findCachedView(ViewIds.emailToolbar)).setTitleVisible(!SdkGlobals.getApiCustomization().isWhiteLabeling());
    }

    /**
     * Submits the entered email.
     */
    public static final void submit(ReAuthEmailScreen screen) {
        // Static entry point used by the listeners in setupViews. It only delegates to the private
        // submitEmail.
        screen.submitEmail();
    }
}
