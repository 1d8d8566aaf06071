/*
 * Shows the closing screen of the SDK flow: a Lottie animation, message text, a toolbar with the
 * logo, a progress bar and a done button. onCreate reads the finish extra, builds a
 * FinishPresenter and registers it on the lifecycle. On ON_CREATE the presenter calls back into
 * this screen's view methods to set progress, wire the button, apply customization and start the
 * animations. The screen is left only through the router, either when the done button is tapped
 * or, with the extra set, by a timer after 3600 ms, because the back button does nothing.
 */
package com.velvefen.passbase_sdk.ui.finish;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.velvefen.passbase_sdk.LayoutIds;
import com.velvefen.passbase_sdk.Res;
import com.velvefen.passbase_sdk.ResultKeys;
import com.velvefen.passbase_sdk.ViewIds;
import com.velvefen.passbase_sdk.analytics.LogManager;
import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.lottie.AnimationCustomizer;
import com.velvefen.passbase_sdk.lottie.ScreenType;
import com.velvefen.passbase_sdk.ui.base.BaseActivity;
import com.velvefen.passbase_sdk.ui.custom_view.pb_toolbar_view.PBToolbarView;
import com.velvefen.passbase_sdk.util.ProgressBarKt;
import com.velvefen.passbase_sdk.util.ViewUtils;
import com.velvefen.passbase_sdk.util.delay.DelayScheduler;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import com.velvefen.passbase_sdk.AnimationIds;

public final class FinishScreen extends BaseActivity implements FinishScreenView {
    private FinishPresenter presenter;
    /**
     * Read from the intent in onCreate. When true, the screen hides its secondary views and closes
     * itself.
     */
    private boolean finishExtra;
    private final long startDelay = 1000L;
    /**
     * Set in the constructor to startDelay plus 500, which is 1500 ms, so the texts fade in half a
     * second after the other views.
     */
    private final long textDelay;
    private final long fadeDuration = 600L;
    /**
     * Both lazies read the graph on first use, not when the activity is constructed.
     */
    private final Lazy animationCustomizer;
    private final Lazy timer;
    public static final Launcher launcher = new Launcher(null);
    /**
     * Created on the first findCachedView call and never cleared.
     */
    private HashMap viewCache;

    private final AnimationCustomizer getAnimationCustomizer() {
        return (AnimationCustomizer)this.animationCustomizer.getValue();
    }

    private final DelayScheduler getTimer() {
        return (DelayScheduler)this.timer.getValue();
    }

    private final void logScreenOpened() {
        LogManager.DefaultImpls.logStartScreen$default(this.getAnalytics(), "finish", null, null, 6, null);
    }

    /**
     * The alpha is set to 0 first, so the view stays transparent until the delay ends. Visibility
     * is not changed, so a view that is INVISIBLE stays hidden.
     */
    private final void fadeIn(int viewId, long delay, long duration) {
        View view = this.findViewById(viewId);
        view.setAlpha(0.0F);
        view.animate().setDuration(duration).alpha(1.0F).setStartDelay(delay).start();
    }

    public void scheduleAutoClose() {
        // FinishFlowAction runs 3600 ms after this call, later than the slowest entry fade, which
        // ends at 2100 ms.
        this.getTimer().postDelayed(3600L, FinishFlowAction.instance);
    }

    public void playEntryAnimations() {
        AnimationCustomizer animationCustomizer = this.getAnimationCustomizer();
        int animationId = ViewIds.passbase_congrats_done_animation;
        View cachedAnimation = this.findCachedView(animationId);
        Intrinsics.checkNotNullExpressionValue(cachedAnimation, "passbase_congrats_done_animation");
        // Hands the Lottie view to the customizer with the finish screen type; the view comes from
        // the cache, while the next line finds it again by id.
        animationCustomizer.showScreenAnimation(ScreenType.SCREEN_FINISH, (LottieAnimationView)cachedAnimation);
        LottieAnimationView lottieAnimation = (LottieAnimationView)this.findViewById(animationId);
        // The animation starts 300 pixels lower and slides up over 1000 ms after the 1000 ms start
        // delay, so it ends at 2000 ms.
        lottieAnimation.setTranslationY(300.0F);
        lottieAnimation.animate().setDuration(1000L).translationY(0.0F).setStartDelay(this.startDelay).start();
        long duration = this.fadeDuration;
        // The toolbar, button and progress bar fade in from 1000 to 1600 ms, and both texts fade
        // in from 1500 to 2100 ms.
        this.fadeIn(ViewIds.passbase_congrats_done_toolbar, this.startDelay, duration);
        this.fadeIn(ViewIds.passbase_congrats_done_text, this.textDelay, duration);
        this.fadeIn(ViewIds.passbase_congrats_done_text2, this.textDelay, duration);
        this.fadeIn(ViewIds.passbase_congrats_done_action, this.startDelay, duration);
        this.fadeIn(ViewIds.passbase_congrats_done_progress, this.startDelay, duration);
    }

    public void hideViews() {
        // In auto-close mode these four views stay invisible even after fadeIn runs, because
        // fadeIn animates only alpha.
        View secondText = this.findViewById(ViewIds.passbase_congrats_done_text2);
        Intrinsics.checkNotNullExpressionValue(secondText, "findViewById<View>(R.id.\u2026base_congrats_done_text2)");
        // Hidden views keep their space, so the layout does not shift.
        secondText.setVisibility(View.INVISIBLE);
        int toolbarId = ViewIds.passbase_congrats_done_toolbar;
        View view = (PBToolbarView)this.findCachedView(toolbarId);
        Intrinsics.checkNotNullExpressionValue(view, "passbase_congrats_done_toolbar");
        view.setVisibility(View.INVISIBLE);
        view = this.findViewById(ViewIds.passbase_congrats_done_action);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById<View>(R.id.\u2026ase_congrats_done_action)");
        view.setVisibility(View.INVISIBLE);
        View progress = this.findViewById(ViewIds.passbase_congrats_done_progress);
        Intrinsics.checkNotNullExpressionValue(progress, "findViewById<View>(R.id.\u2026e_congrats_done_progress)");
        progress.setVisibility(View.INVISIBLE);
        TextView tvDescription = (TextView)this.findViewById(ViewIds.passbase_congrats_done_text);
        // The remaining text is centered and replaced by the finish message.
        tvDescription.setGravity(Gravity.CENTER);
        tvDescription.setText(ResultKeys.congrats_done_message);
        LottieAnimationView lottieAnimation = (LottieAnimationView)this.findViewById(ViewIds.passbase_congrats_done_animation);
        lottieAnimation.setAnimation(Res.finish_animation);
        lottieAnimation.playAnimation();
        // A repeat count of 0 plays the animation once.
        lottieAnimation.setRepeatCount(0);
    }

    public void setRange(Integer start, Integer end) {
        // Records the range in the analytics crash log before the bar is animated.
        this.getAnalytics().logCrash("FinishScreen setProgressValue from " + start + " to " + end);
        View progress = this.findViewById(ViewIds.passbase_congrats_done_progress);
        Intrinsics.checkNotNullExpressionValue(progress, "findViewById<ProgressBar\u2026e_congrats_done_progress)");
        ProgressBarKt.setNewProgress((ProgressBar)progress, start, end, true);
    }

    public int getLayoutId() {
        return LayoutIds.activity_finish;
    }

    /**
     * Looks up a view once per id and then reuses it. A null result is stored, but it is looked up
     * again on the next call because get returns null.
     */
    public View findCachedView(int viewId) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        HashMap cache = this.viewCache;
        Integer key = viewId;
        View view;
        if((view = (View)this.viewCache.get(key)) == null) {
            view = this.findViewById(viewId);
            cache.put(key, view);
        }

        return view;
    }

    public static final LogManager getAnalytics(FinishScreen screen) {
        return screen.getAnalytics();
    }

    public static final FinishPresenter getPresenter(FinishScreen screen) {
        FinishPresenter presenter = screen.presenter;
        // Throws if called before onCreate has created the presenter.
        if(screen.presenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
        }

        return presenter;
    }

    public void hideLoading() {
        View action = this.findViewById(ViewIds.passbase_congrats_done_action);
        Intrinsics.checkNotNullExpressionValue(action, "findViewById<View>(R.id.\u2026ase_congrats_done_action)");
        // Attaches a debounced click listener to the done button that runs DoneAction.
        ViewUtils.setDebouncedClickListener(action, 0L, new DoneAction(), 1, null);
    }

    public void onBackPressed() {
        // super is not called, so back presses are only logged and ignored.
        this.getAnalytics().logCrash("FinishScreen onBackPressed called");
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        // A missing extra defaults to false, the normal mode with all views shown and no timer.
        this.finishExtra = intent.getBooleanExtra("INTENT_KEY_FINISH_EXTRA", false);
        this.presenter = new FinishPresenter(this);
        // This must come before observeLifecycle, which does nothing while the lifecycle is null.
        this.presenter.setLifecycle(this.getLifecycle());
        this.presenter.observeLifecycle(this.finishExtra);
    }

    protected void onStart() {
        super.onStart();
        this.logScreenOpened();
    }

    public void showContent() {
        this.getAnalytics().logCrash("FinishScreen setCustomization");
        this.getCustomizer().onScreenShown(this);
        int toolbarId = ViewIds.passbase_congrats_done_toolbar;
        PBToolbarView toolbar = (PBToolbarView)this.findCachedView(toolbarId);
        String title = SdkGlobals.getApiCustomization().getLogoUrl();
        // The logo URL becomes the title, loaded with the graph's image loader and resource
        // helper, and the next line shows it only when white labeling is off.
        toolbar.setTitle(title, SdkGlobals.getGraph().getImageLoader(), SdkGlobals.getGraph().getResourceHelper());
        ((PBToolbarView)this.findCachedView(toolbarId)).setTitleVisible(!SdkGlobals.getApiCustomization().isWhiteLabeling());
        if(this.finishExtra) {
            // The transition is applied only in auto-close mode and is requested from within the
            // ON_CREATE callback.
            this.overridePendingTransition(AnimationIds.finish_enter, AnimationIds.finish_exit);
        }

    }

    public FinishScreen() {
        // startDelay is already 1000 here because field initializers run before the constructor
        // body.
        this.textDelay = this.startDelay + 500L;
        this.animationCustomizer = LazyKt.lazy(AnimationCustomizerProvider.instance);
        this.timer = LazyKt.lazy(TimerProvider.instance);
    }

    private final class DoneAction extends Lambda implements Function0 {
        DoneAction() {
            super(0);
        }

        public Object invoke() {
            this.invokeAction();
            return Unit.INSTANCE;
        }

        public void invokeAction() {
            getAnalytics(FinishScreen.this).logCrash("FinishScreen click on congrats done action");
            // Ends the flow through the same router call as FinishFlowAction, but triggered by the
            // user instead of the timer.
            getPresenter(FinishScreen.this).finishFlow();
        }
    }

    public static final class Launcher {
        public final void start(Context context, boolean finishExtra) {
            // A null context is silently ignored, and no screen opens.
            if(context != null) {
                Intent intent = new Intent(context, FinishScreen.class);
                intent.putExtra("INTENT_KEY_FINISH_EXTRA", finishExtra);
                // The screen is started without a request code, so no result returns to the
                // caller.
                context.startActivity(intent);
            }

        }

        private Launcher() {
        }

        public Launcher(DefaultConstructorMarker marker) {
            this();
        }
    }
}
