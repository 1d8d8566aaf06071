/*
 * Hosts the liveness step of the verification flow. It builds its presenter from the
 * re-authentication flag in the launch intent, and the presenter's ON_CREATE callback fills in the
 * progress, toolbar, animation, action button and branding. Tapping the action button vibrates and
 * asks the presenter to start the camera path: it checks the camera permission, then camera
 * access, then opens the manual liveness screen. Permission and activity results come back through
 * onRequestPermissionsResult and onActivityResult, which either retry that path or clear the
 * button's loading state. The reauthActive flag, set by setReauthMode, decides whether back
 * presses are ignored.
 */
package com.velvefen.passbase_sdk.ui.liveness_check;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.velvefen.passbase_sdk.AnimationIds;
import com.velvefen.passbase_sdk.LayoutIds;
import com.velvefen.passbase_sdk.ViewIds;
import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.analytics.LogManager;
import com.velvefen.passbase_sdk.services.camera.PermissionChecker;
import com.velvefen.passbase_sdk.util.delay.DelayScheduler;
import com.velvefen.passbase_sdk.haptics.VibrationController;
import com.velvefen.passbase_sdk.lottie.AnimationCustomizer;
import com.velvefen.passbase_sdk.lottie.ScreenType;
import com.velvefen.passbase_sdk.ui.ActionButton;
import com.velvefen.passbase_sdk.ui.base.BaseActivity;
import com.velvefen.passbase_sdk.ui.custom_view.pb_toolbar_view.PBToolbarView;
import com.velvefen.passbase_sdk.ui.liveness_manual.LivenessManualActivity;
import com.velvefen.passbase_sdk.util.ProgressBarKt;
import com.velvefen.passbase_sdk.util.ViewUtils;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

/**
 * Class responsible for proper scanning of user's liveness in the SDK flow.
 */
public final class LivenessScreen extends BaseActivity implements LivenessView {

    /**
     * Shared entry point for starting this screen. The marker argument only selects the
     * constructor.
     */
    public static final Launcher launcher = new Launcher(null);

    private ActionButton actionButton;
    /**
     * True while the upload screen is shown through setReauthMode. While it is set, onBackPressed
     * does nothing unless the presenter is in re-authentication mode.
     */
    private boolean reauthActive;
    private LivenessPresenter presenter;
    /**
     * Ties the request made in hasCameraPermission to the answer received in
     * onRequestPermissionsResult.
     */
    private final int cameraPermissionRequestCode = 100;
    /**
     * Created on the first lookup in findCachedView, and maps view ids to the views found for
     * them.
     */
    private HashMap viewCache;

    /**
     * Each of these three is resolved from the SDK graph through its provider on first access,
     * then reused by this instance.
     */
    private final Lazy animationPlayer = LazyKt.lazy(AnimationProvider.INSTANCE);
    private final Lazy timerController = LazyKt.lazy(TimerProvider.INSTANCE);
    private final Lazy vibrationController = LazyKt.lazy(VibrationProvider.INSTANCE);


    /**
     * These static accessors let the local action classes below reach this screen's private state.
     */
    public static final ActionButton getActionButton(LivenessScreen screen) {
        return screen.actionButton;
    }

    public static final VibrationController getVibrationController(LivenessScreen screen) {
        return screen.getVibrationControllerInstance();
    }

    public static final LogManager analyticsOf(LivenessScreen screen) {
        return screen.getAnalytics();
    }

    public static final LivenessPresenter getPresenter(LivenessScreen screen) {
        return screen.presenter;
    }


    private final DelayScheduler getTimerController() {
        return (DelayScheduler) this.timerController.getValue();
    }


    private final VibrationController getVibrationControllerInstance() {
        return (VibrationController) this.vibrationController.getValue();
    }

    private final AnimationCustomizer getAnimationPlayer() {
        return (AnimationCustomizer) this.animationPlayer.getValue();
    }

    /**
     * Wires the toolbar's close and back buttons. All three lookups use findCachedView, so only
     * the first one searches the layout.
     */
    private final void setupToolbar() {
        int toolbarId = ViewIds.livenessToolbar;

        PBToolbarView pb_toolbar_view = (PBToolbarView) this.findCachedView(toolbarId);
        final class CloseAction extends Lambda implements Function0 {
            CloseAction() {
                super(0);
            }

            public Object invoke() {
                performAction();
                return Unit.INSTANCE;
            }

            public final void performAction() {
                analyticsOf(LivenessScreen.this).logCrash("LivenessScreen click on finish");
                getPresenter(LivenessScreen.this).confirmClose();
            }
        }

        // Close logs the click and lets the router ask the user to confirm leaving.
        pb_toolbar_view.setCloseButtonListener(new CloseAction());
        PBToolbarView pb_toolbar_view1 = (PBToolbarView) this.findCachedView(toolbarId);
        final class BackAction extends Lambda implements Function0 {
            BackAction() {
                super(0);
            }

            public Object invoke() {
                performAction();
                return Unit.INSTANCE;
            }

            public final void performAction() {
                analyticsOf(LivenessScreen.this).logCrash("LivenessScreen click on back");
                LivenessScreen.this.onBackPressed();
            }
        }

        // Back goes through onBackPressed, so it follows the same re-authentication and router
        // rules as the system back key.
        pb_toolbar_view1.setBackButtonListener(new BackAction());

        ((PBToolbarView) this.findCachedView(toolbarId)).setBackButtonVisible(SdkGlobals.getRouter().hasPreviousStep());
    }

    private final void trackScreenView() {
        LogManager.DefaultImpls.logStartScreen$default(getAnalytics(), "liveness_check", "selfie", null, 4, null);
    }


    /**
     * This has a side effect. When the permission is not granted (a result other than
     * PERMISSION_GRANTED), it starts the system prompt and returns false. The answer arrives in
     * onRequestPermissionsResult.
     */
    public boolean hasCameraPermission() {

        if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            this.getAnalytics().logCrash("LivenessScreen CAMERA PERMISSION NOT GRANTED");
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{"android.permission.CAMERA"},
                    this.cameraPermissionRequestCode
            );
            return false;
        } else {
            return true;
        }
    }

    public void openManualLiveness() {
        this.getAnalytics().logCrash("LivenessScreen startManualLiveness");
        LivenessManualActivity.Companion.start(this);
    }

    public void setRange(Integer from, Integer to) {
        this.getAnalytics().logCrash("LivenessScreen setProgressValue from " + from + " to " + to);
        // Called from the presenter's ON_CREATE callback with the router's previous and current
        // step progress, so the bar moves from the last step's value to this one.
        ProgressBarKt.setNewProgress((ProgressBar) this.findViewById(ViewIds.livenessProgress), from, to, true);
    }

    public int getLayoutId() {
        return LayoutIds.livenessScreen;
    }

    /**
     * Searches the layout only on a miss. The first call for the toolbar id calls findViewById and
     * stores the result, and later calls read it from the map. A null result is stored too, but it
     * counts as a miss, so the next call searches again.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    public boolean ensureCameraAccess() {
        boolean granted = PermissionChecker.isGranted(this);
        // When access is denied, the upload screen is hidden. Defaults is called with mask 2,
        // which passes animated as true. The step that clears the button's loading state is then
        // handed to the delay scheduler with a delay argument of 0. The check's result is
        // returned, so startCameraIfPermitted opens the manual screen only on true.
        if (!granted) {
            LivenessView.Defaults.setReauthMode(this, false, false, 2, null);
            final class ManualAction extends Lambda implements Function0 {
                ManualAction() {
                    super(0);
                }

                public Object invoke() {
                    performAction();
                    return Unit.INSTANCE;
                }

                public final void performAction() {
                    getActionButton(LivenessScreen.this).hideLoading(true);
                }
            }

            DelayScheduler.DelayDefaults.postDelayed(this.getTimerController(), 0L, new ManualAction(), 1, null);
        }

        return granted;
    }

    /**
     * Despite its name, this builds the interactive part of the screen: the toolbar listeners, the
     * liveness animation, and the action button with its click handler. onActivityResult calls it
     * again, which reassigns actionButton and sets a fresh click action.
     */
    public void hideLoading() {
        this.setupToolbar();
        this.getAnimationPlayer().showScreenAnimation(ScreenType.SCREEN_LIVENESS, (LottieAnimationView) this.findCachedView(ViewIds.livenessAnimation));
        this.actionButton = (ActionButton) this.findViewById(ViewIds.livenessAction);

        final class TakeSelfieAction extends Lambda implements Function0 {
            TakeSelfieAction() {
                super(0);
            }

            public Object invoke() {
                performAction();
                return Unit.INSTANCE;
            }

            public final void performAction() {
                analyticsOf(LivenessScreen.this).logCrash("LivenessScreen click on take selfie video action");
                VibrationController.Defaults.vibrate$default(getVibrationController(LivenessScreen.this), 0L, 1, null);
                // The tap runs the same permission, access and manual-screen chain that the
                // presenter uses in re-authentication mode.
                getPresenter(LivenessScreen.this).startCameraIfPermitted();
            }

        }
        this.actionButton.setClickAction(ViewUtils.DEFAULT_CLICK_INTERVAL, new TakeSelfieAction());
    }

    /**
     * Active shows the router's upload screen over this activity, animated only if asked. Inactive
     * hides it and ignores animated.
     */
    public void setReauthMode(boolean active, boolean animated) {
        this.reauthActive = active;
        if (active) {
            SdkGlobals.getRouter().showUploadScreen(this, animated);
        } else {
            SdkGlobals.getRouter().hideUploadScreen();
        }

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs before the request check, so the button's loading state is cleared for every
        // result.
        this.actionButton.hideLoading(true);
        // Any result other than RESULT_OK only clears the button's loading state.
        if (requestCode == 1010 && resultCode == Activity.RESULT_OK) {
            // After a successful result the screen is rebuilt and the upload screen is shown
            // without animation. The flag is then cleared, so plain back presses work again.
            // startReauthIfNeeded repeats the re-authentication steps only when the presenter was
            // created in re-authentication mode.
            this.hideLoading();
            this.setReauthMode(true, false);
            this.reauthActive = false;
            this.presenter.startReauthIfNeeded();
        }

    }

    /**
     * There are three cases. In re-authentication mode, back asks the user to confirm closing.
     * While the upload-screen flag is set, back is ignored. Otherwise the activity closes only if
     * the router's handleBackPress returns true, after the router's goBack, and it uses the
     * reverse transition.
     */
    public void onBackPressed() {
        this.getAnalytics().logCrash("LivenessScreen onBackPressed called");
        if (this.presenter.isReauth()) {
            SdkGlobals.getRouter().showCloseConfirmation();
        } else if (!this.reauthActive) {
            if (SdkGlobals.getRouter().handleBackPress()) {
                SdkGlobals.getRouter().goBack();
                super.onBackPressed();
                this.overridePendingTransition(AnimationIds.backEnter, AnimationIds.backExit);
            }
        }
    }

    /**
     * The reauth flag comes from the extra that Launcher.launch writes, and defaults to false.
     * setLifecycle has to come before observeLifecycle, or no observer is added and none of the
     * ON_CREATE setup runs.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean reauth = this.getIntent().getBooleanExtra("liveness_check_reauth", false);
        this.presenter = new LivenessPresenter(this, reauth);
        this.presenter.setLifecycle(this.getLifecycle());
        this.presenter.observeLifecycle();
        this.overridePendingTransition(AnimationIds.openEnter, AnimationIds.openExit);
    }

    /**
     * Only a granted camera answer to this screen's request code retries the presenter's camera
     * path. A denial, a different code or an empty result clears the button's loading state
     * instead.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted permission request delivers no results
        if (requestCode == this.cameraPermissionRequestCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            this.presenter.startCameraIfPermitted();
        } else {
            this.actionButton.hideLoading(true);
        }

    }

    protected void onStart() {
        super.onStart();
        // Runs on every start, so the screen view is logged again each time the activity returns
        // to the foreground.
        this.trackScreenView();
    }

    /**
     * Applies branding. The customizer is notified, the toolbar title is built from the API logo
     * URL and hidden under white labeling, and the router plays its entrance animation on the
     * content container.
     */
    public void showContent() {
        this.getAnalytics().logCrash("LivenessScreen setCustomization");
        this.getCustomizer().onScreenShown(this);
        int toolbarId = ViewIds.livenessToolbar;

        ((PBToolbarView) this.findCachedView(toolbarId)).setTitle(SdkGlobals.getApiCustomization().getLogoUrl(), SdkGlobals.getGraph().getImageLoader(), SdkGlobals.getGraph().getResourceHelper());
        ((PBToolbarView) this.findCachedView(toolbarId)).setTitleVisible(!SdkGlobals.getApiCustomization().isWhiteLabeling());
        SdkGlobals.getRouter().showAnimationAfterStartAnimation(this, ViewIds.livenessContent);
    }

    /**
     * Shown only by the presenter in re-authentication mode.
     */
    public void showReauthOverlay() {
        View overlay = this.findViewById(ViewIds.livenessReauthOverlay);
        overlay.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the intent that starts this screen.
     */
    public static final class Launcher {
        private Launcher() {
        }

        /**
         * Applies defaults: bit 2 of mask resets requestToReauth to false, so mask = 2 launches a
         * normal session whatever value was passed.
         */
        public static void launch$default(LivenessScreen.Launcher launcher, Context context, boolean requestToReauth, int mask, Object unused) {
            if ((mask & 2) != 0) {
                requestToReauth = false;
            }

            launcher.launch(context, requestToReauth);
        }

        /**
         * A null context still builds the intent but starts nothing.
         */
        public final void launch(Context context, boolean requestToReauth) {
            Intent intent = new Intent(context, LivenessScreen.class);
            intent.putExtra("liveness_check_reauth", requestToReauth);
            if (context != null) {
                context.startActivity(intent);
            }
        }

        public Launcher(DefaultConstructorMarker marker) {
            this();
        }
    }
}
