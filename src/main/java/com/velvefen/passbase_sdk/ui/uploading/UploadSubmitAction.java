/*
 * Receives the access key once requestVerification has one, then submits the session's documents
 * with the user id, key, country and document list all read from the session config. The response
 * goes to a VerificationResultHandler, which reaches the presenter and the start time through this
 * action's fields.
 */
package com.velvefen.passbase_sdk.ui.uploading;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.network2.CallbackHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class UploadSubmitAction extends Lambda implements Function1 {
   final UploadingPresenter presenter;
   final long startTime;

   UploadSubmitAction(UploadingPresenter presenter, long startTime) {
      super(1);
      this.presenter = presenter;
      this.startTime = startTime;
   }

   @Override
   public Object invoke(Object accessKey) {
      this.invoke((String)accessKey);
      return Unit.INSTANCE;
   }

   public final void invoke(String accessKey) {
      UploadingPresenter.documentsApiOf(this.presenter).submitDocuments(SdkGlobals.getSessionConfig().getUserId(), SdkGlobals.getSessionConfig().getIdentityAccessKey(), SdkGlobals.getSessionConfig().getCountry(), SdkGlobals.getSessionConfig().getDocuments(), new CallbackHolder(new VerificationResultHandler(this)));
   }
}
