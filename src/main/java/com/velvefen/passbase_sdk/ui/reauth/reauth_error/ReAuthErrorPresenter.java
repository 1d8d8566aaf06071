/*
 * Presenter for the re-auth error screen that works only through a lifecycle observer. After
 * setLifecycle stores a lifecycle and attachLifecycle registers the observer, the create event
 * makes the view bind its actions and then set up its toolbar, in that order. The presenter keeps
 * no other state than the view and that lifecycle.
 */
package com.velvefen.passbase_sdk.ui.reauth.reauth_error;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public final class ReAuthErrorPresenter {
   private Lifecycle lifecycle;
   private final ReAuthErrorView view;

   public ReAuthErrorPresenter(ReAuthErrorView screenView) {
      this.view = screenView;
   }

   /**
    * The anonymous observer uses this static accessor to reach the view held by the enclosing
    * presenter.
    */
   public static final ReAuthErrorView viewOf(ReAuthErrorPresenter presenter) {
      return presenter.view;
   }

   /**
    * setLifecycle must run first: with a null lifecycle this returns without registering anything.
    * Then neither bindActions nor setupToolbar would ever run. Each call adds a separate observer.
    */
   public final void attachLifecycle() {
      Lifecycle currentLifecycle = this.lifecycle;
      if (currentLifecycle != null) {
         currentLifecycle.addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public final void destroy() {
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
            public final void start() {
               ReAuthErrorPresenter.viewOf(ReAuthErrorPresenter.this).bindActions();
               ReAuthErrorPresenter.viewOf(ReAuthErrorPresenter.this).setupToolbar();
            }
         });
      }

   }

   public final void setLifecycle(Lifecycle lifecycle) {
      this.lifecycle = lifecycle;
   }
}
