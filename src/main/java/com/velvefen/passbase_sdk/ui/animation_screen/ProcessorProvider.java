package com.velvefen.passbase_sdk.ui.animation_screen;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.parsing.ConfigRepository;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Factory for the presenter's processor field. The ConfigRepository it returns supplies the spec,
 * icon, translation and isRequired for each session id.
 */
final class ProcessorProvider extends Lambda<ConfigRepository>
    implements Function0<ConfigRepository> {
  public static final ProcessorProvider INSTANCE;

  static {
    INSTANCE = new ProcessorProvider();
  }

  ProcessorProvider() {
    super(0);
  }

  @Override
  public final ConfigRepository invoke() {
    return SdkGlobals.getGraph().getResponseParser();
  }
}
