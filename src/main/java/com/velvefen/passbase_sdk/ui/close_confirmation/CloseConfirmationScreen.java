/*
 * Activity that asks the user to confirm closing the verification flow. onCreate builds the
 * presenter on the activity's lifecycle, and on ON_CREATE the presenter calls hideLoading, which
 * wires the yes and no buttons, then showContent, which applies customization and the toolbar.
 * Confirm logs, finishes this activity and tells the router the flow finished. Cancel leaves
 * through the same path as the back key, with the back animation. Launcher opens the screen from
 * any non-null context.
 */
package com.velvefen.passbase_sdk.ui.close_confirmation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velvefen.passbase_sdk.AnimationIds;
import com.velvefen.passbase_sdk.LayoutIds;
import com.velvefen.passbase_sdk.ViewIds;
import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.analytics.LogManager;
import com.velvefen.passbase_sdk.ui.base.BaseActivity;
import com.velvefen.passbase_sdk.ui.custom_view.pb_toolbar_view.PBToolbarView;
import com.velvefen.passbase_sdk.util.ViewUtils;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CloseConfirmationScreen extends BaseActivity implements CloseConfirmationView {

    /**
     * Shared launcher; start() does nothing on a null context.
     */
    public static final Launcher launcher = new Launcher(null);
    /**
     * Created on first use; maps a view id to the view found for it, filled by findCachedView.
     */
    private HashMap viewCache;

    private CloseConfirmationPresenter presenter;

    /**
     * Static accessors let the local click classes below reach the protected logger, the private
     * presenter and setResultOk.
     */
    public static final LogManager analyticsOf(CloseConfirmationScreen screen) {
        return screen.getAnalytics();
    }

    /**
     * Throws UninitializedPropertyAccessException if called before onCreate has assigned the
     * presenter.
     */
    public static final CloseConfirmationPresenter presenterOf(CloseConfirmationScreen screen) {
        CloseConfirmationPresenter presenter = screen.presenter;
        if (presenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
            throw null;
        }
        return presenter;
    }

    public static final void setResultOkOf(CloseConfirmationScreen screen) {
        screen.setResultOk();
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.closeConfirmationScreen;
    }

    @Override
    public void setRange(Integer from, Integer to) {
    }

    /**
     * Looks each id up once and serves later calls from the map; an id that finds no view caches
     * null, so every later call repeats findViewById.
     */
    public View findCachedView(int viewId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return view;
    }


    @Override
    public void hideLoading() {
        // Despite its name, this only binds the click handlers of the two buttons; the presenter
        // calls it on ON_CREATE before showContent.
        View confirmButton = findViewById(ViewIds.closeConfirmationAction);
        Intrinsics.checkNotNullExpressionValue(confirmButton, "findViewById<View>(R.id.\u2026lose_confirmation_action)");

        class ConfirmClickAction extends Lambda<Unit> implements Function0<Unit> {
            ConfirmClickAction() {
                super(0);
            }

            @Override
            public Unit invoke() {
                perform();
                return Unit.INSTANCE;
            }

            public final void perform() {
                analyticsOf(CloseConfirmationScreen.this).logCrash("CloseConfirmationScreen click on close confirmation positive");
                presenterOf(CloseConfirmationScreen.this).onConfirm();
            }
        }
        // Bit mask 1 makes the long argument take its default value, so the 0L passed here is
        // ignored.
        ViewUtils.setSafeClickListener$default(confirmButton, 0L, new ConfirmClickAction(), 1, null);

        View cancelButton = findViewById(ViewIds.closeConfirmationNo);
        Intrinsics.checkNotNullExpressionValue(cancelButton, "findViewById<View>(R.id.\u2026se_close_confirmation_no)");

        class CancelClickAction extends Lambda<Unit> implements Function0<Unit> {
            CancelClickAction() {
                super(0);
            }

            @Override
            public Unit invoke() {
                perform();
                return Unit.INSTANCE;
            }

            public final void perform() {
                setResultOkOf(CloseConfirmationScreen.this);
                analyticsOf(CloseConfirmationScreen.this).logCrash("CloseConfirmationScreen click on close confirmation negative");
                // onCancel reaches onBackPressed through goBack, so cancel also logs the
                // back-press message.
                presenterOf(CloseConfirmationScreen.this).onCancel();
            }
        }
        ViewUtils.setSafeClickListener$default(cancelButton, 0L, new CancelClickAction(), 1, null);
    }


    @Override
    public void onBackPressed() {
        getAnalytics().logCrash("CloseConfirmationScreen onBackPressed called");
        // Leaving by the back key and by the cancel button both report RESULT_OK to the caller.
        // Set before super.onBackPressed(), whose finish() hands the result over.
        setResultOk();
        super.onBackPressed();
        // Called after super.onBackPressed has finished the activity, so the back animations
        // replace the default exit transition.
        overridePendingTransition(AnimationIds.backEnter, AnimationIds.backExit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after super.onCreate has inflated the layout, and before observeLifecycle, whose
        // ON_CREATE callback binds handlers that read the presenter.
        presenter = new CloseConfirmationPresenter(this);
        presenter.setLifecycle(getLifecycle());
        presenter.observeLifecycle();
        // Entry animation for this screen, paired with the back animations used when leaving by
        // back.
        overridePendingTransition(AnimationIds.openEnter, AnimationIds.openExit);
    }

    @Override
    protected void onStart() {
        super.onStart();
        trackScreenShown();
    }

    private void trackScreenShown() {
        // Mask 6 leaves the two trailing parameters at their defaults; since this runs on every
        // onStart, returning to the screen logs it again.
        LogManager.DefaultImpls.logStartScreen$default(getAnalytics(), "close_confirmation", null, null, 6, null);
    }

    @Override
    public void finishFlow() {
        getAnalytics().logCrash("CloseConfirmationScreen finishFlow");
        finish();
        SdkGlobals.getRouter().onFinish(true);
    }

    @Override
    public void showContent() {
        getAnalytics().logCrash("CloseConfirmationScreen setCustomization");
        // Customization is applied before the toolbar is bound; the title shows unless the flow is
        // white-labelled.
        getCustomizer().onScreenShown(this);
        ((PBToolbarView) findCachedView(ViewIds.closeConfirmationToolbar)).setTitle(SdkGlobals.getApiCustomization().getLogoUrl(), SdkGlobals.getGraph().getImageLoader(), SdkGlobals.getGraph().getResourceHelper());
        ((PBToolbarView) findCachedView(ViewIds.closeConfirmationToolbar)).setTitleVisible(!SdkGlobals.getApiCustomization().isWhiteLabeling());
    }

    @Override
    public void goBack() {
        // Reuses onBackPressed, so it gets the same logging, RESULT_OK and back animation.
        onBackPressed();
    }

    private final void setResultOk() {
        setResult(RESULT_OK);
    }

    public static final class Launcher {
        private Launcher() {
        }

        public Launcher(DefaultConstructorMarker marker) {
            this();
        }

        public final void start(Context context) {
            // A null context is ignored and no screen opens.
            if (context != null) {
                context.startActivity(new Intent(context, CloseConfirmationScreen.class));
            }
        }
    }
}
