/*
 * Function object with no arguments. When invoked, it asks the global SDK router to show its close
 * confirmation. bindActions on the re-auth error screen hands its single shared instance to the
 * toolbar's close button.
 */
package com.velvefen.passbase_sdk.ui.reauth.reauth_error;

import com.velvefen.passbase_sdk.config.SdkGlobals;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class CloseButtonListener extends Lambda implements Function0 {
   public static final CloseButtonListener INSTANCE = new CloseButtonListener();

   CloseButtonListener() {
      super(0);
   }

   @Override
   public Object invoke() {
      this.invokeAction();
      return Unit.INSTANCE;
   }

   public final void invokeAction() {
      SdkGlobals.getRouter().showCloseConfirmation();
   }
}
