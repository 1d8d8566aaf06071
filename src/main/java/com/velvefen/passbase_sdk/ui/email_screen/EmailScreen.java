/*
 * Activity for the email step, acting as the view its presenter drives. onCreate creates the
 * presenter and hands it the lifecycle. On ON_CREATE the presenter calls setEmail, setRange,
 * hideLoading and showContent in that order. hideLoading wires the toolbar, keyboard action, text
 * watcher and continue button. Each submit path first requires ColorParser.isValidEmail to accept
 * the text. Back presses go through the router, which can refuse them.
 */
package com.velvefen.passbase_sdk.ui.email_screen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvefen.passbase_sdk.AnimationIds;
import com.velvefen.passbase_sdk.LayoutIds;
import com.velvefen.passbase_sdk.ViewIds;
import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.analytics.LogManager;
import com.velvefen.passbase_sdk.ui.ActionButton;
import com.velvefen.passbase_sdk.ui.base.BaseActivity;
import com.velvefen.passbase_sdk.ui.custom_view.pb_toolbar_view.PBToolbarView;
import com.velvefen.passbase_sdk.util.ColorParser;
import com.velvefen.passbase_sdk.util.ProgressBarKt;
import com.velvefen.passbase_sdk.util.ViewUtils;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

public final class EmailScreen extends BaseActivity implements EmailScreenView {
    /**
     * Static entry point; other code starts this screen through Companion.start.
     */
    public static final Launcher Companion = new Launcher(null);
    private EmailPresenter presenter;
    /**
     * Lazily built map from view id to looked-up view, filled by getCachedView.
     */
    private HashMap viewCache;

    private final void setupToolbar() {
        // The back button shows only when the router has an earlier step to return to.
        int i = ViewIds.TOOLBAR;
        ((PBToolbarView) getCachedView(i)).setBackButtonVisible(SdkGlobals.getRouter().hasPreviousStep());
        final class CloseAction extends Lambda implements Function0 {
            CloseAction() {
                super(0);
            }

            @Override
            public Unit invoke() {
                perform();
                return Unit.INSTANCE;
            }

            /**
             * Logs the click, then asks the presenter to show the close confirmation; the screen
             * is not closed directly.
             */
            public final void perform() {
                getAnalytics().logCrash("EmailScreen click on finish");
                presenter.confirmClose();
            }
        }
        ((PBToolbarView) getCachedView(i)).setCloseButtonListener(new CloseAction());
        final class BackAction extends Lambda implements Function0 {
            BackAction() {
                super(0);
            }

            @Override
            public Unit invoke() {
                perform();
                return Unit.INSTANCE;
            }

            /**
             * Goes through onBackPressed so the router's back rules apply just as for the system
             * back key.
             */
            public final void perform() {
                getAnalytics().logCrash("EmailScreen click on back");
                EmailScreen.this.onBackPressed();
            }
        }
        ((PBToolbarView) getCachedView(i)).setBackButtonListener(new BackAction());
    }

    private final void logScreenView() {
        // The bitmask 6 marks the second and third arguments to take their default values, so only
        // the screen name "email" is passed.
        LogManager.DefaultImpls.logStartScreen$default(getAnalytics(), "email", null, null, 6, null);
    }

    @Override
    public void setRange(Integer from, Integer to) {
        LogManager analytics = getAnalytics();
        analytics.logCrash("EmailScreen setProgressValue from " + from + " to " + to);
        // From and to may be null as given by the router. The bar animates.
        ProgressBarKt.setNewProgress((ProgressBar) findViewById(ViewIds.ENTER_EMAIL_PROGRESS), from, to, true);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.EMAIL;
    }

    /**
     * A null lookup is stored too, but reads back as a miss, so the next call searches again.
     */
    public View getCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(viewId));
        if (view == null) {
            view = findViewById(viewId);
            this.viewCache.put(Integer.valueOf(viewId), view);
        }
        return view;
    }

    @Override
    public void hideLoading() {
        // Wires every listener here, so this must run once, after the layout is set.
        setupToolbar();
        final ActionButton actionButton = (ActionButton) findViewById(ViewIds.CONTINUE_BUTTON);
        final EditText editText = (EditText) findViewById(ViewIds.EMAIL_EDIT);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the Done action with a valid email submits; true is returned for every
                // action, so the keyboard's default handling is always consumed.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String email = editText.getText().toString();
                    if (ColorParser.isValidEmail(email)) {
                        presenter.submitEmail(email);
                    }
                }
                return true;
            }
        });
        // From now on each edit re-checks the text and enables or disables the continue button.
        editText.addTextChangedListener(new EmailTextWatcher(editText, actionButton));
        final class ContinueAction extends Lambda implements Function0 {
            ContinueAction() {
                super(0);
            }

            @Override
            public Unit invoke() {
                perform();
                return Unit.INSTANCE;
            }

            public final void perform() {
                getAnalytics().logCrash("EmailScreen click on continue");
                String email = editText.getText().toString();
                // An invalid email is ignored on click; the button is normally disabled in that
                // case anyway.
                if (ColorParser.isValidEmail(email)) {
                    presenter.submitEmail(email);
                }
            }
        }
        // Clicks are debounced for the default 1000 ms.
        actionButton.setClickAction(1000L, new ContinueAction());
        // A tap anywhere on the email area opens the keyboard for the field.
        findViewById(ViewIds.EMAIL_PARENT).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                LogManager analytics = getAnalytics();
                analytics.logCrash("EmailScreen click on email parent");
                ViewUtils.showKeyboard(editText, EmailScreen.this);
            }
        });
    }

    @Override
    public void onBackPressed() {
        getAnalytics().logCrash("EmailScreen onBackPressed called");
        // When the router refuses the back press, nothing happens and the activity stays open.
        if (SdkGlobals.getRouter().handleBackPress()) {
            // The router steps back before the activity finishes, so its state matches the screen
            // now shown.
            SdkGlobals.getRouter().goBack();
            super.onBackPressed();
            overridePendingTransition(AnimationIds.BACK_ENTER, AnimationIds.BACK_EXIT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EmailPresenter emailPresenter = new EmailPresenter(this);
        this.presenter = emailPresenter;
        // The lifecycle must be set before observeLifecycle, which is a no-op without it.
        emailPresenter.setLifecycle(getLifecycle());
        emailPresenter.observeLifecycle();
        // Forward transition animation, the mirror of the back animations used in onBackPressed.
        overridePendingTransition(AnimationIds.FORWARD_ENTER, AnimationIds.FORWARD_EXIT);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The screen view is logged on each start, including a return from another activity.
        logScreenView();
    }

    @Override
    public void setEmail(String email) {
        ((EditText) findViewById(ViewIds.EMAIL_EDIT)).setText(email);
        ((ActionButton) findViewById(ViewIds.CONTINUE_BUTTON)).setEnable(ColorParser.isValidEmail(email));
    }

    @Override
    public void showContent() {
        getAnalytics().logCrash("EmailScreen setCustomization");
        getCustomizer().onScreenShown(this);
        int i = ViewIds.TOOLBAR;
        ((PBToolbarView) getCachedView(i)).setTitle(SdkGlobals.getApiCustomization().getLogoUrl(), SdkGlobals.getGraph().getImageLoader(), SdkGlobals.getGraph().getResourceHelper());
        ((PBToolbarView) getCachedView(i)).setTitleVisible(!SdkGlobals.getApiCustomization().isWhiteLabeling());
        // The router runs its entrance animation on the email container.
        SdkGlobals.getRouter().showAnimationAfterStartAnimation(this, ViewIds.EMAIL_PARENT);
    }

    public static final class Launcher {
        private Launcher() {
        }

        public Launcher(DefaultConstructorMarker marker) {
            this();
        }

        public final void start(Context ctx) {
            // A null context is ignored and nothing is started.
            if (ctx != null) {
                Intent intent = new Intent(ctx, EmailScreen.class);
                ctx.startActivity(intent);
            }
        }
    }
}
