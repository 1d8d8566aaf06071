/*
 * Initializer for the lazy delay scheduler of IdentityDocumentCheckPresenter. Invoking it returns
 * the delay manager from the global SDK graph, and one shared instance serves every presenter.
 */
package com.velvefen.passbase_sdk.ui.reusable_resource;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.util.delay.DelayScheduler;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class DelaySchedulerProvider extends Lambda<DelayScheduler> implements Function0<DelayScheduler> {
   public static final DelaySchedulerProvider INSTANCE = new DelaySchedulerProvider();

   DelaySchedulerProvider() {
      super(0);
   }

   @Override
   public final DelayScheduler invoke() {
      return SdkGlobals.getGraph().getDelayManager();
   }
}
