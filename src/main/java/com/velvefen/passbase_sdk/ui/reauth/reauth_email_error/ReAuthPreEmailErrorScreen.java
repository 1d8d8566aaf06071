/*
 * Activity that asks the user to confirm the email held in the session config or to enter another.
 * At ON_CREATE the presenter runs setupViews and setupToolbar. The edit button opens
 * ReAuthEmailScreen for result with request code 1010, and onActivityResult finishes this screen
 * only when that screen returns RESULT_OK. Launcher.start opens this screen for result with the
 * same request code 1010.
 */
package com.velvefen.passbase_sdk.ui.reauth.reauth_email_error;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvefen.passbase_sdk.LayoutIds;
import com.velvefen.passbase_sdk.AnimationIds;
import com.velvefen.passbase_sdk.ResultKeys;
import com.velvefen.passbase_sdk.ViewIds;
import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.ui.ActionButton;
import com.velvefen.passbase_sdk.ui.base.BaseActivity;
import com.velvefen.passbase_sdk.ui.custom_view.pb_toolbar_view.PBToolbarView;
import com.velvefen.passbase_sdk.ui.reauth.reauth_email.ReAuthEmailScreen;
import com.velvefen.passbase_sdk.util.ViewUtils;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

/**
 * Shows the stored email with confirm and edit choices. Confirm, back, or a successful edit all
 * finish with RESULT_OK. The toolbar close button instead opens the close confirmation.
 */
public final class ReAuthPreEmailErrorScreen extends BaseActivity implements ReAuthPreEmailErrorView {
    /**
     * Raw map from a view id to its view, created on first use by findCachedView.
     */
    private HashMap viewCache;

    /**
     * Returns the cached view for an id, or looks it up with findViewById on a miss and caches it.
     * A null result is stored, so that id is searched for again on the next call.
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

    @Override
    public int getLayoutId() {
        return LayoutIds.reAuthPreEmailErrorLayout;
    }

    /**
     * Sets up the title with the stored email, the two buttons and the toolbar close action.
     */
    @Override
    public void setupViews() {
        // Fills the title template with the stored email. The title and buttons are found directly
        // rather than through the cache.
        TextView emailChallengeTitle = this.findViewById(ViewIds.emailErrorTitle);
        String text = this.getString(ResultKeys.faceChallengeEmailTitle);
        String email = SdkGlobals.getSessionConfig().getUserId();
        // A missing user id becomes an empty string, so the placeholder is removed. For example,
        // "Is {email} right?" becomes "Is  right?".
        if (email == null) {
           email = "";
        }

        // Replaces every occurrence of "{email}", matching case exactly.
        emailChallengeTitle.setText(StringsKt.replace(text, "{email}", email, false));
        // Kotlin Function0 wrapper. invoke returns Unit.INSTANCE as a no-result lambda.
        class ConfirmAction extends Lambda implements Function0 {
            ConfirmAction() {
                super(0);
            }

            @Override
            public Object invoke() {
                this.invokeAction();
                return Unit.INSTANCE;
            }

            public final void invokeAction() {
                // The screen that started this one receives RESULT_OK under request code 1010.
                setResult(Activity.RESULT_OK);
                finish();
                // Runs after finish so the close animation is used for leaving.
                overridePendingTransition(AnimationIds.closeEnterAnim, AnimationIds.closeExitAnim);
            }
        }

        // 1000 ms is the button's default click delay.
        ((ActionButton)this.findViewById(ViewIds.emailErrorConfirmButton)).setClickAction(ViewUtils.DEFAULT_CLICK_INTERVAL, new ConfirmAction());
        // Opens ReAuthEmailScreen for result. Its outcome arrives in onActivityResult under 1010.
        class RetryAction extends Lambda implements Function0 {
            RetryAction() {
                super(0);
            }

            @Override
            public Object invoke() {
                this.invokeAction();
                return Unit.INSTANCE;
            }

            public final void invokeAction() {
                startActivityForResult(new Intent(ReAuthPreEmailErrorScreen.this, ReAuthEmailScreen.class), 1010);
            }
        }

        // The click interval here comes from the Kotlin default-argument bridge rather than an
        // explicit DEFAULT_CLICK_INTERVAL.
        ViewUtils.setClickAction$default((Button)this.findViewById(ViewIds.emailErrorEditButton), 0L, new RetryAction(), 1, null);
        ((PBToolbarView)this.findCachedView(ViewIds.emailErrorToolbar)).setCloseButtonListener(CloseAction.INSTANCE);
    }

    /**
     * Created in onCreate and drives setup through lifecycle events.
     */
    private ReAuthPreEmailErrorPresenter presenter;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass sees every result before the check for 1010.
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as RESULT_CANCELED when the email screen is backed out of, leaves this screen
        // open for another choice.
        if (requestCode == 1010) {
            // Email already validated. Finish this screen.
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }

    }

    @Override
    public void onBackPressed() {
        // The router is told first, before this screen finishes.
        SdkGlobals.getRouter().goBack();
        // Back reports RESULT_OK like confirm, so the caller cannot tell the two apart.
        this.setResult(Activity.RESULT_OK);
        super.onBackPressed();
        // Close animation after the activity has been asked to finish.
        this.overridePendingTransition(AnimationIds.closeEnterAnim, AnimationIds.closeExitAnim);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setLifecycle must precede observeLifecycle for the setup callbacks to be registered.
        this.presenter = new ReAuthPreEmailErrorPresenter( this);
        this.presenter.setLifecycle(this.getLifecycle());
        this.presenter.observeLifecycle();
    }

    @Override
    public void setupToolbar() {
        // Notifies the customizer and sets the toolbar logo. The title is hidden when white
        // labeling is on.
        this.getCustomizer().onScreenShown(this);
        ((PBToolbarView)this.findCachedView(ViewIds.emailErrorToolbar)).setTitle(SdkGlobals.getApiCustomization().getLogoUrl(), SdkGlobals.getGraph().getImageLoader(), SdkGlobals.getGraph().getResourceHelper());
        ((PBToolbarView)this.findCachedView(ViewIds.emailErrorToolbar)).setTitleVisible(!SdkGlobals.getApiCustomization().isWhiteLabeling());
    }

    /**
     * Shared instance through which callers reach Launcher.start.
     */
    public static final ReAuthPreEmailErrorScreen.Launcher companion = new ReAuthPreEmailErrorScreen.Launcher();

    public static final class Launcher {
        /**
         * The given activity receives this screen's result in its onActivityResult under request
         * code 1010.
         */
        public final void start(Activity activity) {
            Intent intent = new Intent(activity, ReAuthPreEmailErrorScreen.class);
            activity.startActivityForResult(intent, 1010);
        }

        /**
         * Private, so companion is the only instance.
         */
        private Launcher() {
        }
    }
}
