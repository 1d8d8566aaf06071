/*
 * Supplies the user repository from the global graph for UploadingPresenter's lazy identitiesApi
 * field. That field is read only when the session lacks an access key and an identity must be
 * created.
 */
package com.velvefen.passbase_sdk.ui.uploading;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.data.repository.user.UserRepository;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class IdentitiesApiProvider extends Lambda<UserRepository> implements Function0<UserRepository> {
   public static final IdentitiesApiProvider INSTANCE = new IdentitiesApiProvider();

   IdentitiesApiProvider() {
      super(0);
   }

   @Override
   public final UserRepository invoke() {
      return SdkGlobals.getGraph().getUserRepository();
   }
}
