package com.velvefen.passbase_sdk.ui.uploading;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.parsing.ConfigRepository;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Lazy initializer for the session store. Runs on the presenter's first access, reading the
 * SdkGlobals graph at that moment.
 */
final class SessionStoreProvider extends Lambda<ConfigRepository> implements Function0<ConfigRepository> {
   public static final SessionStoreProvider INSTANCE = new SessionStoreProvider();

   SessionStoreProvider() {
      super(0);
   }

   @Override
   public final ConfigRepository invoke() {
      return SdkGlobals.getGraph().getResponseParser();
   }
}
