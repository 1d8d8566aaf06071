/*
 * Singleton zero-argument function that BaseActivity's lazy languageManager field invokes once to
 * fetch the localization helper from the SDK graph.
 */
package com.velvefen.passbase_sdk.ui.base;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.ui.locale.LocalizationHelper;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class LanguageManagerProvider extends Lambda<LocalizationHelper> implements Function0<LocalizationHelper> {

  public static final LanguageManagerProvider INSTANCE = new LanguageManagerProvider();

  LanguageManagerProvider() {
    super(0);
  }

  @Override
  public final LocalizationHelper invoke() {
    return SdkGlobals.getGraph().getLocalizationHelper();
  }
}
