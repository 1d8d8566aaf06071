/*
 * Activity shown when re-authentication fails. In onCreate it builds its presenter, opens with the
 * open transition and plays the Lottie animation picked for the re-auth error screen type. The
 * presenter's create-event observer then calls back into bindActions and setupToolbar. The action
 * button ends the screen through the same onBackPressed path as back navigation, closing with the
 * close transition. The toolbar close button instead asks the router for the close confirmation.
 * Callers open the screen through Companion.start.
 */
package com.velvefen.passbase_sdk.ui.reauth.reauth_error;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.velvefen.passbase_sdk.AnimationIds;
import com.velvefen.passbase_sdk.ColorRes;
import com.velvefen.passbase_sdk.LayoutIds;
import com.velvefen.passbase_sdk.ViewIds;
import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.ui.ActionButton;
import com.velvefen.passbase_sdk.ui.base.BaseActivity;
import com.velvefen.passbase_sdk.ui.custom_view.pb_toolbar_view.PBToolbarView;
import com.velvefen.passbase_sdk.lottie.AnimationCustomizer;
import com.velvefen.passbase_sdk.lottie.ScreenType;
import com.velvefen.passbase_sdk.util.ViewUtils;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

/**
 * Re-auth error screen. Both its action button and back navigation report RESULT_OK to the
 * activity that started it.
 */
public final class ReAuthErrorScreen extends BaseActivity implements ReAuthErrorView {
   /**
    * Shared launcher. start uses the given activity both as the Intent's context and as the caller
    * that gets the result under request code 1010.
    */
   public static final Launcher Companion = new Launcher(null);
   private ReAuthErrorPresenter presenter;
   /**
    * Maps view ids to views for findCachedView. It stays null until the first cached lookup
    * creates it.
    */
   private HashMap viewCache;
   /**
    * The animation customizer is fetched from the SDK graph only on first use. That first use is the
    * onScreen call in onCreate.
    */
   private final Lazy animationCustomizerLazy = LazyKt.lazy(AnimationCustomizerFactory.INSTANCE);

   private final AnimationCustomizer getAnimationCustomizer() {
      return (AnimationCustomizer) this.animationCustomizerLazy.getValue();
   }

   @Override
   public int getLayoutId() {
      return LayoutIds.passbase_reauth_error_screen;
   }

   public View findCachedView(int viewId) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View) this.viewCache.get(viewId);
      // A miss, including a stored null, falls through to findViewById. For example, bindActions
      // looks up the toolbar id once, and the three toolbar calls in setupToolbar are then served
      // from the map.
      if (view == null) {
         view = this.findViewById(viewId);
         this.viewCache.put(viewId, view);
      }

      return view;
   }

   @Override
   public void bindActions() {
      // Local function object given to the action button. It routes the button through this
      // activity's own onBackPressed, so the button finishes the screen with the same transition
      // as back navigation.
      final class ConfirmAction extends Lambda implements Function0 {
         ConfirmAction() {
            super(0);
         }

         @Override
         public Object invoke() {
            this.invokeAction();
            return Unit.INSTANCE;
         }

         public final void invokeAction() {
            // RESULT_OK is set before onBackPressed so the result is in place when the activity
            // finishes.
            ReAuthErrorScreen.this.setResult(Activity.RESULT_OK);
            ReAuthErrorScreen.this.onBackPressed();
         }
      }
      // 1000 ms is the button's default click delay.
      ((ActionButton) this.findViewById(ViewIds.passbase_reauth_error_button)).setClickAction(ViewUtils.DEFAULT_CLICK_INTERVAL, new ConfirmAction());
      ((PBToolbarView) this.findCachedView(ViewIds.passbase_reauth_error_toolbar)).setCloseButtonListener(CloseButtonListener.INSTANCE);
   }

   @Override
   public void onBackPressed() {
      this.setResult(Activity.RESULT_OK);
      super.onBackPressed();
      // This runs after super.onBackPressed starts finishing the activity, so the close animation
      // pair applies to the exit.
      this.overridePendingTransition(AnimationIds.close_enter, AnimationIds.close_exit);
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The lifecycle must be set before attachLifecycle. Otherwise the observer is never added,
      // and the actions and toolbar are never set up.
      this.presenter = new ReAuthErrorPresenter(this);
      this.presenter.setLifecycle(this.getLifecycle());
      this.presenter.attachLifecycle();
      this.overridePendingTransition(AnimationIds.open_enter, AnimationIds.open_exit);
      // This is the first access to the lazy customizer. The Lottie view comes through the cache
      // and gets the animation for SCREEN_REAUTH_ERROR.
      this.getAnimationCustomizer().showScreenAnimation(ScreenType.SCREEN_REAUTH_ERROR, (LottieAnimationView) this.findCachedView(ViewIds.passbase_reauth_error_image));
   }

   @Override
   public void setupToolbar() {
      this.getCustomizer().onScreenShown(this);
      int toolbarId = ViewIds.passbase_reauth_error_toolbar;
      ((PBToolbarView) this.findCachedView(toolbarId)).setTitle(SdkGlobals.getApiCustomization().getLogoUrl(), SdkGlobals.getGraph().getImageLoader(), SdkGlobals.getGraph().getResourceHelper());
      ((PBToolbarView) this.findCachedView(toolbarId)).setTitleVisible(!SdkGlobals.getApiCustomization().isWhiteLabeling());
      ((PBToolbarView) this.findCachedView(toolbarId)).setTitleColor(ContextCompat.getColor(this, ColorRes.passbase_toolbar_title));
   }

   public static final class Launcher {
      private Launcher() {
      }

      public Launcher(DefaultConstructorMarker marker) {
         this();
      }

      public final void start(Activity activity) {
         activity.startActivityForResult(new Intent(activity, ReAuthErrorScreen.class), 1010);
      }
   }
}
