/*
 * Drives SDK start-up. initialize records the device language and the light or dark theme, then
 * reads cached settings and fetches fresh ones through the settings repository. Each usable result
 * configures logging, API customization, remote localization and the PassbaseButton state, but
 * only fetched results set up the router's steps. Collaborators are Lazy values resolved from the
 * SdkGlobals graph on first use, so the graph must be set before any method needs them. Static
 * fields shared by all instances record the outcome of the last settings result and whether
 * screens auto-press their action button, which onScreenShown reads for each screen.
 */
package com.velvefen.passbase_sdk.ui.flow;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.velvefen.passbase_sdk.PassbaseButton;
import com.velvefen.passbase_sdk.ViewIds;
import com.velvefen.passbase_sdk.capture.StyledText;
import com.velvefen.passbase_sdk.capture.Theme;
import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.network2.CallbackHolder;
import com.velvefen.passbase_sdk.domain.repository.settings.SettingsRepository;
import com.velvefen.passbase_sdk.localization.RemoteLocalization;
import com.velvefen.passbase_sdk.ui.additional_document_verification.AdditionalDocumentVerificationScreen;
import com.velvefen.passbase_sdk.lottie.AnimationCustomizer;
import com.velvefen.passbase_sdk.parsing.ResponseParser;
import com.velvefen.passbase_sdk.ui.finish.FinishScreen;
import com.velvefen.passbase_sdk.ui.identity_document_check.IdentityDocumentScreen;
import com.velvefen.passbase_sdk.ui.liveness_check.LivenessScreen;
import com.velvefen.passbase_sdk.ui.locale.LocalizationHelper;
import com.velvefen.passbase_sdk.analytics.LogManager;
import com.velvefen.passbase_sdk.ui.reusable_resource.IdentityDocumentCheckScreen;
import com.velvefen.passbase_sdk.camera.storage.AppDirectories;
import com.velvefen.passbase_sdk.ui.uploading.UploadingScreen;
import com.velvefen.passbase_sdk.util.ViewUtils;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

/**
 * Controls the initialization flow of the SDK.
 */
public final class FlowController implements FlowHandler {

    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    /**
     * Computed once at class load from the build fingerprint; while it is true, setActionEnabled
     * stores true whatever it is passed.
     */
    private static final boolean isEmulator;
    /**
     * Despite its name, this holds the settings repository, which serves the font downloads and
     * also the cached and fetched settings read in observeLocalization.
     */
    private final Lazy fontDownloader;
    private final Lazy logManager;
    private final Lazy localizationService;
    private final Lazy animationCustomizer;
    private final Lazy localizationHelper;
    /**
     * Response parser that maps a settings key to translation URLs, verification steps, logger
     * config and API customization.
     */
    private final Lazy translations;

    public FlowController(Context context, DefaultConstructorMarker marker) {
        this(context);
    }

    /**
     * These static bridges let the local callback classes inside the instance methods reach
     * private members and the static fields.
     */
    public static final void jumpToStartFrameOf(FlowController flowController) {
        flowController.jumpToStartFrame();
    }

    public static final void resetButtonOf(FlowController flowController) {
        flowController.resetButton();
    }

    public static final Boolean getLastSuccess() {
        return lastSuccess;
    }

    public static final ResponseParser translationsOf(FlowController flowController) {
        return flowController.getTranslations();
    }

    public static final LogManager logManagerOf(FlowController flowController) {
        return flowController.getLogManager();
    }

    public static final void loadLocalization(FlowController flowController, String key) {
        flowController.loadLocalizationFor(key);
    }

    public static final boolean isEmulator() {
        return isEmulator;
    }

    public static final boolean isActionEnabled() {
        return isActionEnabled;
    }

    public static final void setLastSuccess(Boolean success) {
        lastSuccess = success;
    }

    public static final void setActionEnabled(boolean enabled) {
        isActionEnabled = enabled;
    }

    private final Context context;

    /**
     * Each Lazy wraps a provider singleton that calls SdkGlobals.getGraph() only at its first
     * getValue, so building a controller does not touch the graph.
     */
    private FlowController(Context context) {
        this.context = context;
        this.localizationService = LazyKt.lazy(LocalizationServiceProvider.INSTANCE);
        this.animationCustomizer = LazyKt.lazy(AnimationCustomizerProvider.INSTANCE);
        this.fontDownloader = LazyKt.lazy(FontDownloaderProvider.INSTANCE);
        this.translations = LazyKt.lazy(TranslationsProvider.INSTANCE);
        this.logManager = LazyKt.lazy(LogManagerProvider.INSTANCE);
        this.localizationHelper = LazyKt.lazy(LocalizationHelperProvider.INSTANCE);
    }

    /**
     * Null until the first settings result is handled; true once a result with verification steps
     * was reported, false when a fetch returned none.
     */
    private static Boolean lastSuccess;

    /**
     * False by default, in which case updateActionButton returns at once and no screen is
     * advanced.
     */
    private static boolean isActionEnabled;

    /**
     * Applies the API customization's animation color to the animation customizer; a null color
     * leaves the customizer as it was.
     */
    private final void jumpToStartFrame() {
        Number startFrame = SdkGlobals.getApiCustomization().getAnimationColor();
        if (startFrame != null) {
            getAnimationCustomizer().setAnimationColor(startFrame.intValue());
        }
    }

    /**
     * Restores the PassbaseButton state to its defaults (default colors, logo shown), tells both
     * listeners, then runs the enable callback; used when a settings result reports the flow as
     * disabled.
     */
    private final void resetButton() {
        PassbaseButton.Companion companion = PassbaseButton.Companion;
        companion.setBgColor(companion.getDefaultBgColor());
        companion.setTextColor(companion.getDefaultTextColor());
        companion.setLogoVisible(true);
        companion.getOnLogoVisibilityChanged().invoke(Boolean.TRUE);
        companion.getOnChangeColorListener().invoke(companion.getDefaultBgColor(), companion.getDefaultTextColor());
        companion.getOnEnableCallback().invoke();
    }

    private final ResponseParser getTranslations() {
        return (ResponseParser) this.translations.getValue();
    }

    private final LogManager getLogManager() {
        return (LogManager) this.logManager.getValue();
    }

    private final AnimationCustomizer getAnimationCustomizer() {
        return (AnimationCustomizer) this.animationCustomizer.getValue();
    }

    private final RemoteLocalization getLocalizationService() {
        return (RemoteLocalization) this.localizationService.getValue();
    }

    private final SettingsRepository getFontDownloader() {
        return (SettingsRepository) this.fontDownloader.getValue();
    }

    private final LocalizationHelper getLocalizationHelper() {
        return (LocalizationHelper) this.localizationHelper.getValue();
    }

    /**
     * Looks up the translation URL map for the settings key and hands it to the remote
     * localization service; the completion callback only writes a debug log line tagged with the
     * controller's class name.
     */
    private final void loadLocalizationFor(String key) {
        Map<String, String> documentLabels = getTranslations().getTranslationUrls(key);
        final class ResultLogCallback extends Lambda<Unit> implements Function0<Unit> {
            public ResultLogCallback() {
                super(0);
            }

            @Override
            public Unit invoke() {
                logResult();
                return Unit.INSTANCE;
            }

            public final void logResult() {
                Log.d(FlowController.this.getClass().getSimpleName(), "getRemoteLocalization() RESULT");
            }
        }
        getLocalizationService().initialize(documentLabels, new ResultLogCallback());
    }

    @Override
    public void onScreenShown(AppCompatActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        updateActionButton(activity);
    }

    /**
     * Maps the shown screen to the id of its action button and hands that button, with
     * NextStepAction and a zero delay, to ViewUtils.performDelayed; screens not listed here get no
     * action.
     */
    private final void updateActionButton(AppCompatActivity activity) {
        if (!isActionEnabled) {
            return;
        }
        Integer buttonId = null;
        if (activity instanceof LivenessScreen) {
            buttonId = ViewIds.livenessActionButton;
        } else if (activity instanceof IdentityDocumentScreen) {
            buttonId = ViewIds.identityDocumentActionButton;
        } else if (activity instanceof AdditionalDocumentVerificationScreen) {
            buttonId = ViewIds.additionalDocumentActionButton;
        } else if (activity instanceof UploadingScreen) {
            buttonId = ViewIds.uploadingActionButton;
        } else if (activity instanceof FinishScreen) {
            // The finish screen has no action button. It only sets a stand-in identity access key.
            SdkGlobals.getSessionConfig().setIdentityAccessKey("demo_ui_key");
        } else if (activity instanceof IdentityDocumentCheckScreen) {
            buttonId = ViewIds.identityDocumentCheckActionButton;
        }
        // A null id means the screen has no mapped button. If findViewById returns null, the
        // Intrinsics check throws a NullPointerException.
        if (buttonId != null) {
            View actionButton = activity.findViewById(buttonId.intValue());
            Intrinsics.checkNotNullExpressionValue(actionButton, "actionBtm");
            ViewUtils.performDelayed(actionButton, 0L, NextStepAction.INSTANCE, 1, null);
        }
    }

    @Override
    public void onFlowStarted() {
        PassbaseButton.Companion companion = PassbaseButton.Companion;
        // The logo is hidden for white-labelled customizations.
        companion.getOnLogoVisibilityChanged().invoke(Boolean.valueOf(!SdkGlobals.getApiCustomization().isWhiteLabeling()));
        // Default colors are sent first, so a missing custom button color still resets the button;
        // when one is set, a second call overrides the background with it and passes -1 as the
        // text color.
        companion.getOnChangeColorListener().invoke(companion.getDefaultBgColor(), companion.getDefaultTextColor());
        Number endFrame = SdkGlobals.getApiCustomization().getButtonColor();
        if (endFrame != null) {
            companion.getOnChangeColorListener().invoke(endFrame.intValue(), -1);
        }
        companion.getOnEnableCallback().invoke();
    }

    @Override
    public void initialize() {
        // The device language is stored globally before the localization helper applies it to the
        // context.
        Locale locale = Locale.getDefault();
        Intrinsics.checkNotNullExpressionValue(locale, "Locale.getDefault()");
        String language = locale.getLanguage();
        Intrinsics.checkNotNullExpressionValue(language, "Locale.getDefault().language");
        SdkGlobals.setLanguage(language);
        getLocalizationHelper().setLocale(this.context, SdkGlobals.getLanguage());
        Resources resources = this.context.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "context.resources");
        // Any night-mode value other than yes, including undefined, gives the light theme.
        SdkGlobals.setTheme((resources.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES ? Theme.DARK : Theme.WHITE);
        // Handles each settings result from observeLocalization as (key, isEnabled, isFromCache);
        // the key is null when a fetch produced no verification steps.
        final class LoadLocalizationCallback extends Lambda<Unit> implements Function3<String, Boolean, Boolean, Unit> {
            public LoadLocalizationCallback() {
                super(3);
            }

            @Override
            public Unit invoke(String key, Boolean isEnabled, Boolean isFromCache) {
                handleResult(key, isEnabled, isFromCache);
                return Unit.INSTANCE;
            }

            public final void handleResult(String key, boolean isEnabled, boolean isFromCache) {
                // Per-key setup runs only for a real key, in this order: logger config, API
                // customization merge, then remote localization.
                if (key != null) {
                    FlowController.logManagerOf(FlowController.this).setConfig(FlowController.translationsOf(FlowController.this).getLoggerInitInfo(key));
                    SdkGlobals.getApiCustomization().updateFrom(FlowController.translationsOf(FlowController.this).getApiCustomization(key));
                    FlowController.loadLocalization(FlowController.this, key);
                }
                // Runs for every result, so the animation color is reapplied even after a fetch
                // that returned no steps.
                FlowController.jumpToStartFrameOf(FlowController.this);
                if (isEnabled) {
                    FlowController.this.onFlowStarted();
                } else {
                    FlowController.resetButtonOf(FlowController.this);
                }
                // Cached results only refresh the UI. The router's steps are set only from a
                // fetched result: to null when disabled, else to the key's steps. A cached key
                // followed by a good fetch would run the UI setup twice but initSteps once.
                if (!isFromCache) {
                    if (!isEnabled) {
                        SdkGlobals.getRouter().initSteps(null);
                    } else {
                        SdkGlobals.getRouter().initSteps(FlowController.translationsOf(FlowController.this).getVerificationSteps(key));
                    }
                }
            }
        }
        observeLocalization(new LoadLocalizationCallback());
    }

    @Override
    public void loadFonts(List<StyledText> fontAssets, Function0<Unit> onResult) {
        Intrinsics.checkNotNullParameter(fontAssets, "fontAssets");
        Intrinsics.checkNotNullParameter(onResult, "onResult");
        // Each asset with a usable key is downloaded into the fonts directory under its text, an
        // underscore and its index; for example, text "title" at index 1 gives "title_1". A key
        // that is null or the literal string "null" is counted at once with no download.
        int size = fontAssets.size();
        if (size > 0) {
            // One counter is shared by the whole batch. It calls onResult when index size-1 is
            // reported; for three assets, that is when index 2 is reported.
            FontBatchCounter fontBatchCounter = new FontBatchCounter(size, onResult);
            int i = 0;
            for (StyledText styledText : fontAssets) {
                int nextIndex = i + 1;
                // Guards against the index overflowing int; throwIndexOverflow throws, so the
                // throw null line is never reached.
                if (i >= 0) {
                    String fileName = styledText.getText() + "_" + i;
                    String key = styledText.getKey();
                    File file = new File(AppDirectories.getFontsDirectory(this.context), fileName);
                    if (key == null || Intrinsics.areEqual(key, "null")) {
                        fontBatchCounter.invoke(i);
                    } else {
                        getFontDownloader().downloadFile(key, file, new FontLoadCallback(styledText, i, this, fontBatchCounter));
                    }
                    i = nextIndex;
                } else {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
            }
            return;
        }
        // An empty list completes immediately, with no counter and no downloads.
        onResult.invoke();
    }

    /**
     * Reports settings to onResult as (key, isEnabled, isFromCache) from two sources: the cached
     * settings through readCachedSettings and a fresh fetch through fetchSettings. onResult can
     * therefore run once for each source, and both paths update lastSuccess.
     */
    public void observeLocalization(Function3<? super String, ? super Boolean, ? super Boolean, Unit> onResult) {
        Intrinsics.checkNotNullParameter(onResult, "onResult");
        final class LocalizationReadyCallback extends Lambda<Unit> implements Function1<String, Unit> {
            public LocalizationReadyCallback() {
                super(1);
            }

            @Override
            public Unit invoke(String key) {
                onCachedLocalization(key);
                return Unit.INSTANCE;
            }

            public final void onCachedLocalization(String key) {
                // A cached result is used only when it has a key with verification steps, and it
                // is always reported as enabled. Otherwise it is dropped and lastSuccess keeps its
                // value.
                if (key != null && FlowController.translationsOf(FlowController.this).getVerificationSteps(key) != null) {
                    onResult.invoke(key, Boolean.TRUE, Boolean.TRUE);
                    FlowController.Companion.setLastSuccess(Boolean.TRUE);
                }
            }
        }
        getFontDownloader().readCachedSettings(new LocalizationReadyCallback());
        final class LocalizationResultCallback extends Lambda<Unit> implements Function3<String, Boolean, Integer, Unit> {
            public LocalizationResultCallback() {
                super(3);
            }

            @Override
            public Unit invoke(String key, Boolean isEnabled, Integer code) {
                handleResult(key, isEnabled, code);
                return Unit.INSTANCE;
            }

            public final void handleResult(String key, boolean isEnabled, Integer code) {
                // A fetched key counts only if it has verification steps, and then isEnabled is
                // passed through. Otherwise the result is reported as a null key and disabled, and
                // lastSuccess becomes false.
                if (FlowController.translationsOf(FlowController.this).getVerificationSteps(key) != null) {
                    onResult.invoke(key, Boolean.valueOf(isEnabled), Boolean.FALSE);
                    FlowController.Companion.setLastSuccess(Boolean.TRUE);
                    return;
                }
                onResult.invoke(null, Boolean.FALSE, Boolean.FALSE);
                FlowController.Companion.setLastSuccess(Boolean.FALSE);
            }
        }
        getFontDownloader().fetchSettings(new CallbackHolder(new LocalizationResultCallback()));
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Factory that builds a controller through the marker overload of the private constructor.
         */
        public final FlowController create(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            return new FlowController(context, null);
        }

        public final Boolean getLastSuccess() {
            return FlowController.getLastSuccess();
        }

        public final boolean isEmulator() {
            return FlowController.isEmulator();
        }

        public final boolean isActionEnabled() {
            return FlowController.isActionEnabled();
        }

        public final void setLastSuccess(Boolean success) {
            FlowController.setLastSuccess(success);
        }

        public final void setActionEnabled(boolean enabled) {
            // On an emulator the flag is forced to true, whatever the caller passes.
            FlowController.setActionEnabled(isEmulator() ? true : enabled);
        }
    }

    static {
        String fingerprint = Build.FINGERPRINT;
        Intrinsics.checkNotNullExpressionValue(fingerprint, "Build.FINGERPRINT");
        // Case-sensitive prefix test: a fingerprint starting with "generic" marks the device as an
        // emulator.
        isEmulator = StringsKt.startsWith(fingerprint, "generic", false);
    }
}
