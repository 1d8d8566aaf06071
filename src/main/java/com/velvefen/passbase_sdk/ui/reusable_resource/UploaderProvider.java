/*
 * Initializer for the lazy uploader of IdentityDocumentCheckPresenter. Invoking it returns the
 * graph's verification repository, which the presenter uses as its SubmitHandler for id
 * submissions.
 */
package com.velvefen.passbase_sdk.ui.reusable_resource;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.network.submit.SubmitHandler;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class UploaderProvider extends Lambda<SubmitHandler> implements Function0<SubmitHandler> {
   public static final UploaderProvider INSTANCE = new UploaderProvider();

   UploaderProvider() {
      super(0);
   }

   @Override
   public final SubmitHandler invoke() {
      return SdkGlobals.getGraph().getVerificationRepository();
   }
}
