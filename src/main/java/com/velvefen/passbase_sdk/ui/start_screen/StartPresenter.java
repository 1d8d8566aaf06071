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

   public static final StartScreenView access$getScreenView$p(StartPresenter presenter) {
      return presenter.screenView;
   }

   public static final boolean access$isDataLoaded$p(StartPresenter presenter) {
      return presenter.dataLoaded;
   }

   /**
    * Only works if setLifecycle was called first with a non-null lifecycle. Each call adds another
    * observer, so calling it twice runs start() twice per ON_CREATE.
    */
   public final void attachLifecycleObserver() {
      Lifecycle lifecycle = this.lifecycle;
      if (lifecycle != null) {
         lifecycle.addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
            public final void start() {
               StartPresenter.this.setDataLoaded(false);
               StartPresenter.access$getScreenView$p(StartPresenter.this).setLoading(false);
               StartPresenter.access$getScreenView$p(StartPresenter.this).hideLoading();
               StartPresenter.access$getScreenView$p(StartPresenter.this).showContent();
               // dataLoaded is cleared just above, so this check always passes and the range is
               // set on every ON_CREATE.
               if (!StartPresenter.access$isDataLoaded$p(StartPresenter.this)) {
                  StartPresenter.access$getScreenView$p(StartPresenter.this).setRange(SdkGlobals.getRouter().getPreviousProgress(), SdkGlobals.getRouter().getCurrentProgress());
               }

               // onStarted comes last, after loading is hidden, content is shown and the range is
               // set.
               StartPresenter.access$getScreenView$p(StartPresenter.this).onStarted();
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public final void destroy() {
            }
         });
      }

   }

   public final void onClose() {
      SdkGlobals.getRouter().nextStep();
   }

   public final void onRetry() {
      SdkGlobals.getRouter().showCloseConfirmation();
   }

   public final void setDataLoaded(boolean dataLoaded) {
      this.dataLoaded = dataLoaded;
   }

   public final void setLifecycle(Lifecycle lifecycle) {
      this.lifecycle = lifecycle;
   }
}
