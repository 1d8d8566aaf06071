package com.velvefen.passbase_sdk.ui.uploading;

import android.util.Log;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.analytics.LogLevel;
import com.velvefen.passbase_sdk.analytics.LogManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

/**
 * Handles the document submit response. It stores the identity access key, logs statistics, clears
 * loading, and then either continues or ends the flow.
 */
final class VerificationResultHandler extends Lambda implements Function3 {
   final UploadSubmitAction action;

   VerificationResultHandler(UploadSubmitAction action) {
      super(3);
      this.action = action;
   }

   public final void handleResult(String response, boolean success, Integer code) {
      SdkGlobals.getSessionConfig().setIdentityAccessKey(UploadingPresenter.responseParserOf(this.action.presenter).getIdentityAccessKey(response));
      // The flow continues only when the call succeeded, a non-empty access key is held and
      // enabled is true.
      boolean enabled = UploadingPresenter.responseParserOf(this.action.presenter).hasIdentityAccessStatus(response);
      Log.v("uploading", "completeVerification " + enabled);
      // Statistics are logged for every response, failures included, before any branching.
      UploadingPresenter.logUploadStatistics(this.action.presenter, success, response, this.action.startTime);
      UploadingPresenter.screenViewOf(this.action.presenter).showUploading(false);
      if (success) {
         CharSequence accessKey = SdkGlobals.getSessionConfig().getIdentityAccessKey();
         boolean accessKeyMissing = accessKey == null || accessKey.length() == 0;

         if (!accessKeyMissing && enabled) {
            String identityAccessKey = SdkGlobals.getSessionConfig().getIdentityAccessKey();
            if (identityAccessKey != null) {
               SdkGlobals.getRouter().sendIdentityAccessKey(identityAccessKey);
            }

            // On success the key goes to the router and the router opens the next step. Nothing below
            // runs.
            this.action.presenter.nextStep();
            return;
         }
      }

      // Failure, an empty key or a false status all end up here. An error is logged and the flow
      // opens the error screen with (TRUE, null).
      LogManager analytics = UploadingPresenter.analyticsOf(this.action.presenter);
      StringBuilder message = (new StringBuilder()).append("identityAccessKey is empty after post /identities request code: ").append(code).append(", identityAccessKey:");
      CharSequence currentKey = SdkGlobals.getSessionConfig().getIdentityAccessKey();
      boolean keyEmpty = currentKey == null || currentKey.length() == 0;
      // The message holds only whether the key is empty, never the key itself.
      LogManager.DefaultImpls.sendMessage$default(analytics, message.append(keyEmpty).append(", status: ").append(enabled).toString(), LogLevel.ERROR, null, false, null, 28, null);
      UploadingPresenter.showErrorScreen(this.action.presenter);
   }

   @Override
   public Object invoke(Object response, Object success, Object code) {
      // A null success value throws NullPointerException when it is unboxed for handleResult.
      this.handleResult((String)response, (Boolean)success, (Integer)code);
      return Unit.INSTANCE;
   }
}
