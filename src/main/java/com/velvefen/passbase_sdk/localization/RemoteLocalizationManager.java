/*
 * Downloads localized texts from remote sources and serves them by resource id. initialize stores
 * the locale-to-source map and loads the current SDK language, or English when that language is
 * absent. downloadLocalization passes a locale's source to the settings repository and parses the
 * returned JSON into an in-memory cache. getText reads only from that cache and makes no network
 * call. The repository must be set with setSettingsRepository before initialize or
 * downloadLocalization runs. Every path through initialize and downloadLocalization ends by
 * invoking the caller's result callback once.
 */
package com.velvefen.passbase_sdk.localization;

import android.text.TextUtils;
import android.util.Log;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.network2.CallbackHolder;
import com.velvefen.passbase_sdk.domain.repository.settings.SettingsRepository;
import com.velvefen.passbase_sdk.util.JsonGettersKt;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.json.JSONException;
import org.json.JSONObject;

public final class RemoteLocalizationManager implements RemoteLocalization {

    /**
     * create() builds a new manager on each call, so there is no shared instance; callers must
     * keep the one they configured.
     */
    public static final Factory Companion = new Factory(null);
    /**
     * Maps a locale code to the source value handed to downloadText; each initialize call replaces
     * its contents.
     */
    private final Map<String,String> availableLocales = new LinkedHashMap();
    /**
     * Parsed texts per locale. Entries are added only on successful downloads and never removed,
     * so texts stay cached across later initialize calls.
     */
    private final Map<String,JSONObject> loadedTexts = new LinkedHashMap();
    /**
     * Must be set through setSettingsRepository before initialize or downloadLocalization is
     * called, otherwise checkSettingsSet throws.
     */
    public SettingsRepository localizedSettingsRepository;

    private RemoteLocalizationManager() {
    }

    /**
     * The marker argument is ignored; it only separates this public constructor from the private
     * one.
     */
    public RemoteLocalizationManager(DefaultConstructorMarker marker) {
        this();
    }

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        public final RemoteLocalizationManager create() {
            return new RemoteLocalizationManager(null);
        }
    }

    private final void checkSettingsSet() {
        if (localizedSettingsRepository == null) {
            throw new RuntimeException(RemoteLocalizationManager.class.getSimpleName() + " dependency not set");
        }
    }

    // Loads the current language if available, otherwise falls back to English.
    @Override
    public void initialize(Map<String, String> sourceSet, Function0<Unit> resultCallback) {
        Intrinsics.checkNotNullParameter(sourceSet, "sourceSet");
        Intrinsics.checkNotNullParameter(resultCallback, "resultCallback");
        Log.d("RLM", "init() -> "+sourceSet);
        checkSettingsSet();
        // Clearing first means locales missing from the new source set can no longer be
        // downloaded, though texts already loaded for them remain readable.
        availableLocales.clear();
        availableLocales.putAll(sourceSet);
        // Example: with sources for de and en and the language fr, this check fails and English is
        // loaded. With neither locale, the callback runs at once and getText returns null until
        // some locale loads.
        if (availableLocales.containsKey(SdkGlobals.getLanguage())) {
            downloadLocalization(SdkGlobals.getLanguage(), new InitCallback(resultCallback));
        } else if (availableLocales.containsKey("en")) {
            downloadLocalization("en", new FallbackCallback(resultCallback));
        } else {
            resultCallback.invoke();
        }
    }

    @Override
    public void downloadLocalization(String locale, Function0<Unit> resultCallback) {
        Intrinsics.checkNotNullParameter(locale, "locale");
        Intrinsics.checkNotNullParameter(resultCallback, "resultCallback");
        Log.d("RLM", "downloadLocalization()");
        checkSettingsSet();
        // Already loaded or unknown locales complete synchronously, so the callback may run before
        // this method returns.
        if (loadedTexts.containsKey(locale) || !availableLocales.containsKey(locale)) {
            resultCallback.invoke();
        } else {
            SettingsRepository settingsRepository = localizedSettingsRepository;
            if (settingsRepository != null) {
                final class DownloadCallback extends Lambda<Unit> implements Function3<String, Boolean, Integer, Unit> {
                    DownloadCallback() {
                        super(3);
                    }

                    /**
                     * The status code is not used; only the success flag and a non-empty body
                     * decide whether the texts are stored.
                     */
                    public final void handleResult(String result, boolean success, Integer status) {
                        try {
                            // A failed, empty or malformed result leaves the locale unloaded but
                            // still completes the callback, so a later call tries the download again.
                            if (success && !TextUtils.isEmpty(result)) {
                                Log.d("RLM", "downloadLocalization() :: Result -> "+result);
                                loadedTexts.put(locale, new JSONObject(result));
                            }
                            resultCallback.invoke();
                        } catch (JSONException e) {
                            // A JSON parse failure still completes the callback, and nothing is
                            // stored for the locale.
                            resultCallback.invoke();
                        }
                    }

                    @Override
                    public Unit invoke(String result, Boolean success, Integer status) {
                        handleResult(result, success.booleanValue(), status);
                        return Unit.INSTANCE;
                    }
                }

                // MapsKt.getValue throws for a missing key, but the guard above has already
                // confirmed that the locale is present.
                settingsRepository.downloadText(MapsKt.getValue(availableLocales, locale), new CallbackHolder(new DownloadCallback()));
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("settingsRepository");
            throw null;
        }
    }

    @Override
    public String getText(String resourceId, String locale) {
        Intrinsics.checkNotNullParameter(resourceId, "resourceId");
        Intrinsics.checkNotNullParameter(locale, "locale");
        JSONObject contentLanguage = loadedTexts.get(locale);
        // Null when the locale has not been loaded; otherwise the result of getSafeString for that
        // key.
        String textValue = contentLanguage != null ? JsonGettersKt.getSafeString(contentLanguage, resourceId) : null;
        Log.d("RLM", "getText() :: locale = " + locale + " id = " + resourceId + " text = " + textValue);
        return textValue;
    }

    public final void setSettingsRepository(SettingsRepository fileUploader) {
        Intrinsics.checkNotNullParameter(fileUploader, "<set-?>");
        this.localizedSettingsRepository = fileUploader;
    }

}
