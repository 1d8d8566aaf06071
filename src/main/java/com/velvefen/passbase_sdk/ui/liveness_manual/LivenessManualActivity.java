/*
 * Hosts the manual liveness capture screen and ties its collaborators to the activity lifecycle.
 * When content is set, it pulls the view, presenter, UI commander, navigator and camera service
 * from the SDK graph, attaches itself to the navigator, and registers a callback that switches
 * back handling on and off. The presenter and commander follow onStart/onStop, and onDestroy
 * cancels the presenter and releases the camera. Back presses either ask for confirmation during
 * re-auth or finish with a cancelled result. Callers open it through the Launcher, which starts it
 * for a result.
 */
package com.velvefen.passbase_sdk.ui.liveness_manual;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.velvefen.passbase_sdk.AnimationIds;
import com.velvefen.passbase_sdk.ColorRes;
import com.velvefen.passbase_sdk.LayoutIds;
import com.velvefen.passbase_sdk.ViewIds;
import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.ui.base.BaseActivity;
import com.velvefen.passbase_sdk.ui.custom_view.pb_toolbar_view.PBToolbarView;
import com.velvefen.passbase_sdk.ui.liveness_manual.camera.CameraService;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Manual liveness capture screen. Its collaborators come from the SDK graph in injectDependencies,
 * which onContentSet runs before initView, so every field is null until then.
 */
public final class LivenessManualActivity extends BaseActivity {
    /**
     * The only Launcher instance, since the Launcher constructor is private.
     */
    public static final Launcher Companion = new Launcher();
    private LivenessManualView livenessManualView;
    private LivenessManualPresenter presenter;
    private LivenessManualUiCommander uiCommander;
    private LivenessManualNavigator navigator;
    private CameraService cameraService;
    /**
     * Created on first lookup. An id that findViewById cannot resolve is stored as null, so it is
     * looked up again on every call.
     */
    private HashMap<Integer, View> viewCache;
    /**
     * Set only through the navigator's back-enabled action; while false, back presses are ignored.
     */
    private boolean backPressEnabled = true;

    @Override
    public int getLayoutId() {
        return LayoutIds.activityLivenessManual;
    }

    @Override
    public void onContentSet() {
        injectDependencies();
    }

    public void injectDependencies() {
        livenessManualView = SdkGlobals.getGraph().getLivenessView();
        presenter = SdkGlobals.getGraph().getLivenessPresenter();
        uiCommander = SdkGlobals.getGraph().getLivenessUiCommander();
        navigator = SdkGlobals.getGraph().getLivenessNavigator();
        cameraService = SdkGlobals.getGraph().getCameraController();

        // The navigator launches its error and upload screens from this activity and calls back
        // into it through close.
        navigator.attachActivity(this);
        // The callback writes the flag directly. For example, setUploadScreenShown(true) invokes
        // it with false, so back presses are ignored until the upload screen is hidden again.
        navigator.setBackEnabledAction(new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean enabled) {
                backPressEnabled = enabled;
                return Unit.INSTANCE;
            }
        });
    }

    // Looks a view up once and keeps it for later calls
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void initView(View view) {
        // The view initializer runs before the toolbar is set up. The toolbar shows the
        // customization logo, and its title is hidden whenever white labeling is on.
        livenessManualView.initView(view);
        ((PBToolbarView) findCachedViewById(ViewIds.passbase_manual_liveness_toolbar)).setTitle(
                SdkGlobals.getApiCustomization().getLogoUrl(),
                SdkGlobals.getGraph().getImageLoader(),
                SdkGlobals.getGraph().getResourceHelper());
        ((PBToolbarView) findCachedViewById(ViewIds.passbase_manual_liveness_toolbar)).setTitleVisible(
                !SdkGlobals.getApiCustomization().isWhiteLabeling());
        ((PBToolbarView) findCachedViewById(ViewIds.passbase_manual_liveness_toolbar)).setTitleColor(
                ContextCompat.getColor(this, ColorRes.toolbarTitle));
    }

    @Override
    public void onBackPressed() {
        // This also swallows navigator.close(), because close is routed through onBackPressed.
        if (!backPressEnabled) {
            return;
        }
        // In a re-auth flow the router shows a close confirmation instead of finishing, and no
        // result is set.
        if (SdkGlobals.getRouter().isReauth()) {
            SdkGlobals.getRouter().showCloseConfirmation();
        } else {
            super.onBackPressed();
            setResult(Activity.RESULT_CANCELED);
            overridePendingTransition(AnimationIds.closeEnter, AnimationIds.closeExit);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Plays the open animation, which pairs with the close animation used on back.
        overridePendingTransition(AnimationIds.openEnter, AnimationIds.openExit);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These run on fields set in injectDependencies.
        presenter.cancel();
        cameraService.release();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The commander resumes before the presenter starts. onStop reverses this, stopping the
        // presenter first and pausing the commander last.
        uiCommander.resume();
        presenter.start();
    }

    @Override
    protected void onStop() {
        presenter.stop();
        super.onStop();
        uiCommander.pause();
    }

    @Override
    public void onPostInit(Bundle savedInstanceState) {
        // Runs only on a fresh launch. When the activity is recreated from saved state, reset and
        // init are skipped.
        if (savedInstanceState == null) {
            uiCommander.reset();
            presenter.init();
        }
    }

    public static final class Launcher {

        private Launcher() {
        }

        public final void start(Activity context) {
            // The caller receives the outcome under request code 1010
            context.startActivityForResult(new Intent(context, LivenessManualActivity.class), 1010);
        }
    }
}
