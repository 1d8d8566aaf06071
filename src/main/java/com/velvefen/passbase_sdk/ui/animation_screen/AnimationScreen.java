/*
 * Hosts the animation screen as an activity that plays its animation, builds a presenter in
 * onCreate and lets that presenter drive the flow through the AnimationView callbacks. When the
 * presenter asks it to close, it advances the router to the next step and finishes itself 500 ms
 * later. A screen view is logged on each onStart.
 */
package com.velvefen.passbase_sdk.ui.animation_screen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.airbnb.lottie.LottieAnimationView;
import com.velvefen.passbase_sdk.AnimationIds;
import com.velvefen.passbase_sdk.LayoutIds;
import com.velvefen.passbase_sdk.Res;
import com.velvefen.passbase_sdk.ViewIds;
import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.ui.base.BaseActivity;
import com.velvefen.passbase_sdk.analytics.LogManager;
import com.velvefen.passbase_sdk.util.delay.DelayScheduler;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AnimationScreen extends BaseActivity implements AnimationView {

  private final Lazy<DelayScheduler> timerLazy = LazyKt.lazy(TimerProvider.INSTANCE);

  /**
   * Called by the presenter's ON_CREATE handler; it sets the Lottie animation resource on the
   * animation view.
   */
  @Override
  public void hideLoading() {
    ((LottieAnimationView) findViewById(ViewIds.animationView)).setAnimation(Res.screenAnimation);
  }

  private final DelayScheduler getTimer() {
    return timerLazy.getValue();
  }

  @Override
  public int getLayoutId() {
    return LayoutIds.animationScreen;
  }

  @Override
  public void setRange(Integer from, Integer to) {
  }

  @Override
  public void showContent() {
    getAnalytics().logCrash("AnimationScreen setCustomization");
    getCustomizer().onScreenShown(this);
  }

  /**
   * The activity finishes 500 ms after this call, but the router's next step starts right away,
   * before finish runs.
   */
  @Override
  public void scheduleClose() {
    getTimer()
        .postDelayed(
            500,
            new Function0<Unit>() {
              @Override
              public Unit invoke() {
                finish();
                return Unit.INSTANCE;
              }
            });
    SdkGlobals.getRouter().nextStep();
  }

  @Override
  protected void onStart() {
    super.onStart();
    trackScreenView();
  }

  private final void trackScreenView() {
    // The mask 6 marks the second and third parameters as defaulted, so only the analytics
    // instance and the screen name are passed.
    LogManager.DefaultImpls.logStartScreen$default(getAnalytics(), "animation", null, null, 6, null);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getAnalytics().logCrash("AnimationScreen current theme is " + SdkGlobals.getTheme().getLabel());
    AnimationPresenter presenter = new AnimationPresenter(this);
    this.presenter = presenter;
    // The lifecycle must be set before attach, because attach registers its observer only when a
    // lifecycle is present.
    presenter.setLifecycle(getLifecycle());
    presenter.attach(this);
    overridePendingTransition(AnimationIds.enterTransition, AnimationIds.exitTransition);
  }

  public static final class Starter {

    public final void start(Context context) {
      // A null context starts nothing.
      if (context != null) {
        context.startActivity(new Intent(context, AnimationScreen.class));
      }
    }

    private Starter() {
    }
  }

  private AnimationPresenter presenter;

  /**
   * Single shared starter; its private constructor keeps callers on this instance.
   */
  public static final AnimationScreen.Starter starter = new AnimationScreen.Starter();
}
