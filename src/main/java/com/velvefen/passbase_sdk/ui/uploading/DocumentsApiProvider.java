/*
 * Supplies the verification repository from the global graph, typed as SubmitHandler, for
 * UploadingPresenter's lazy documentsApi field. The graph is therefore first read for it when
 * documents are submitted.
 */
package com.velvefen.passbase_sdk.ui.uploading;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.network.submit.SubmitHandler;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class DocumentsApiProvider extends Lambda<SubmitHandler> implements Function0<SubmitHandler> {
   public static final DocumentsApiProvider INSTANCE = new DocumentsApiProvider();

   DocumentsApiProvider() {
      super(0);
   }

   @Override
   public final SubmitHandler invoke() {
      return SdkGlobals.getGraph().getVerificationRepository();
   }
}
