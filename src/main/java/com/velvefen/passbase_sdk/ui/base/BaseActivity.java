/*
 * Base for SDK screens. It wraps the base context in a LocalizedContext built over the remote
 * localization. In onCreate it then sets the locale, inflates the subclass layout and runs the
 * subclass hooks in a fixed order, and only then registers the screen with the router; onDestroy
 * unregisters it. The flow handler, logger and localization helper come from the SDK graph through
 * lazy fields, so each is fetched on first use and then reused.
 */
package com.velvefen.passbase_sdk.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.localization.RemoteLocalization;
import com.velvefen.passbase_sdk.localization.context.LocalizedContext;
import com.velvefen.passbase_sdk.analytics.LogManager;
import com.velvefen.passbase_sdk.ui.flow.FlowHandler;
import com.velvefen.passbase_sdk.ui.locale.LocalizationHelper;
import com.velvefen.passbase_sdk.util.ViewUtils;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

public abstract class BaseActivity extends AppCompatActivity {

  /**
   * Each lazy calls its provider's invoke() at most once per activity, and later reads return the
   * same object.
   */
  private final Lazy customizer = LazyKt.lazy(CustomizerProvider.INSTANCE);
  private final Lazy analytics = LazyKt.lazy(AnalyticsProvider.INSTANCE);
  private final Lazy languageManager = LazyKt.lazy(LanguageManagerProvider.INSTANCE);

  protected final FlowHandler getCustomizer() {
    return (FlowHandler) customizer.getValue();
  }

  protected final LogManager getAnalytics() {
    return (LogManager) analytics.getValue();
  }

  protected final LocalizationHelper getLanguageManager() {
    return (LocalizationHelper) languageManager.getValue();
  }

  @Override
  protected void attachBaseContext(Context baseContext) {
    Intrinsics.checkNotNull(baseContext);
    RemoteLocalization remoteLocalization = SdkGlobals.getGraph().getRemoteLocalization();
    super.attachBaseContext(new LocalizedContext(baseContext, remoteLocalization));
  }

  public abstract int getLayoutId();

  public void initView(View view) {
    Intrinsics.checkNotNullParameter(view, "view");
  }

  public void onPostInit(Bundle savedInstanceState) {
  }

  public void onContentSet() {}

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    logLifecycle("onCreate()");
    super.onCreate(savedInstanceState);
    // Runs before setContentView, so the locale is set before any view of the layout is inflated.
    updateLanguage();

    setContentView(getLayoutId());
    onContentSet();
    // Hook order is onContentSet, then prepareContentView and initView on the root content view,
    // then onPostInit.
    View view = findViewById(android.R.id.content);
    Intrinsics.checkNotNullExpressionValue(view, "findViewById(android.R.id.content)");
    ViewUtils.prepareContentView(view, this);
    initView(view);
    onPostInit(savedInstanceState);
    // Registered only after every hook has run; onDestroy removes it again.
    SdkGlobals.getRouter().addScreen(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    logLifecycle("onDestroy()");
    SdkGlobals.getRouter().removeScreen(this);
  }

  @Override
  protected void onStart() {
    super.onStart();
    logLifecycle("onStart()");
  }

  @Override
  protected void onStop() {
    super.onStop();
    logLifecycle("onStop()");
  }

  private void logLifecycle(String message) {
    Log.d("LIFECYCLE_A", getClass().getSimpleName() + "\t" + message);
  }


  private void updateLanguage() {
    getAnalytics().logCrash(getClass().getSimpleName() + " setLanguage " + SdkGlobals.getLanguage());
    getLanguageManager().setLocale(this, SdkGlobals.getLanguage());
  }

}
