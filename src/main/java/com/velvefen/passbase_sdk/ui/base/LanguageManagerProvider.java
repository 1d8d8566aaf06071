package com.velvefen.passbase_sdk.ui.base;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.ui.locale.LocalizationHelper;

import n.a0.c.s_2;

/**
 * Reads the LocalizationHelper from the SDK graph on each invoke; backs
 * BaseActivity.languageManager, used by updateLanguage.
 */
final class LanguageManagerProvider extends s_2<LocalizationHelper> implements n.a0.b.a<LocalizationHelper> {

  public static final LanguageManagerProvider INSTANCE = new LanguageManagerProvider();

  LanguageManagerProvider() {
    super(0);
  }

  @Override
  public final LocalizationHelper invoke() {
    return SdkGlobals.getGraph().getLocalizationHelper();
  }
}
