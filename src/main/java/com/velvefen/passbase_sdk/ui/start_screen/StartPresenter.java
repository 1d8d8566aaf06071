/*
 * Drives the start screen through a lifecycle observer. setLifecycle must supply a Lifecycle
 * before attachLifecycleObserver is called. The observer's ON_CREATE handler prepares the view,
 * sets its progress range from the global router and then calls onStarted. The remaining methods
 * forward navigation requests to the router.
 */
package com.velvefen.passbase_sdk.ui.start_screen;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.velvefen.passbase_sdk.config.SdkGlobals;

import kotlin.jvm.internal.Intrinsics;

public final class StartPresenter {
   private boolean dataLoaded;
   private Lifecycle lifecycle;
   private final StartScreenView screenView;

   public StartPresenter(StartScreenView screenView) {
      Intrinsics.checkNotNullParameter(screenView, "screenView");
      this.screenView = screenView;
   }

   /**
    * When setLifecycle was never called or was given null, no observer is registered and the
    * ON_CREATE work never happens.
    */
   public final void attachLifecycleObserver() {
      Lifecycle lifecycle = this.lifecycle;
      if (lifecycle != null) {
         lifecycle.addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
            public final void start() {
               StartPresenter.this.setDataLoaded(false);
               screenView.setLanguageList(false);
               screenView.hideLoading();
               screenView.showContent();
               if (!dataLoaded) {
                  // dataLoaded was reset to false just above, so this range update runs on every
                  // ON_CREATE.
                  screenView.setRange(SdkGlobals.getRouter().getPreviousProgress(), SdkGlobals.getRouter().getCurrentProgress());
               }

               screenView.onStarted();
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public final void destroy() {
            }
         });
      }

   }

   public final void goToNextStep() {
      SdkGlobals.getRouter().nextStep();
   }

   public final void confirmClose() {
      SdkGlobals.getRouter().showCloseConfirmation();
   }

   public final void setDataLoaded(boolean dataLoaded) {
      this.dataLoaded = dataLoaded;
   }

   public final void setLifecycle(Lifecycle lifecycle) {
      this.lifecycle = lifecycle;
   }
}
