package com.velvefen.passbase_sdk.ui.reusable_resource;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.parsing.ConfigRepository;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Lazy initializer for the config repository that supplies translations. It resolves from the SDK
 * graph on first access.
 */
final class ResourceStoreProvider extends Lambda<ConfigRepository> implements Function0<ConfigRepository> {
   public static final ResourceStoreProvider INSTANCE = new ResourceStoreProvider();

   ResourceStoreProvider() {
      super(0);
   }

   @Override
   public final ConfigRepository invoke() {
      return SdkGlobals.getGraph().getResponseParser();
   }
}
