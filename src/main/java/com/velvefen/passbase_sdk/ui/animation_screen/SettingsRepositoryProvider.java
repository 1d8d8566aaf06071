package com.velvefen.passbase_sdk.ui.animation_screen;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.domain.repository.settings.SettingsRepository;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Factory for the presenter's settingsRepository field. The SettingsRepository it returns gets a callback
 * only when the router's shouldUpload is true.
 */
final class SettingsRepositoryProvider extends Lambda<SettingsRepository>
    implements Function0<SettingsRepository> {
  public static final SettingsRepositoryProvider INSTANCE;

  static {
    INSTANCE = new SettingsRepositoryProvider();
  }

  SettingsRepositoryProvider() {
    super(0);
  }

  @Override
  public final SettingsRepository invoke() {
    return SdkGlobals.getGraph().getSettingsRepository();
  }
}
