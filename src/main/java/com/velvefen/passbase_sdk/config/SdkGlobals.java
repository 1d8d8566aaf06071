/*
 * Holds process-wide static state: language, theme, listener, country code, the shared
 * APICustomization and SessionConfig, a table of selectable languages, a table of document types,
 * and the service graph and router. The static initializer fills in every default when the class
 * loads, except countryCode, graph and router. graph and router must be set through their setters
 * before their getters are called, or the getters throw. All fields except countryCode and
 * documentTypes are public and non-final, so code can replace them directly without going through
 * the setters.
 */
package com.velvefen.passbase_sdk.config;

import com.velvefen.passbase_sdk.DrawableIds;
import com.velvefen.passbase_sdk.PassbaseListener;
import com.velvefen.passbase_sdk.Res;
import com.velvefen.passbase_sdk.ResultKeys;
import com.velvefen.passbase_sdk.capture.DocumentType;
import com.velvefen.passbase_sdk.capture.Theme;
import com.velvefen.passbase_sdk.injection.ServiceLocator;
import com.velvefen.passbase_sdk.verification.Router;

import java.util.List;

import kotlin.Triple;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class SdkGlobals {
    /**
     * Has no initializer, so getCountryCode returns null until setCountryCode is called.
     */
    private static String countryCode;
    public static String language;
    public static PassbaseListener listener;
    public static Theme theme;
    public static APICustomization apiCustomization;
    public static SessionConfig sessionConfig;
    /**
     * Each Triple holds a display name, a drawable id and the codes that map to that entry. The
     * list is mutable and the getter returns this same instance, so callers can add or remove
     * entries.
     */
    public static List<Triple<String, Integer, String[]>> languages;
    /**
     * The array reference is final, but its elements can still be replaced.
     * SessionConfig.hasCompleteDocuments reads this table through DocumentTypeUtils.isBackNeeded.
     */
    public static final DocumentType[] documentTypes;
    public static ServiceLocator graph;
    public static Router router;

    public static final APICustomization getApiCustomization() {
        return apiCustomization;
    }

    public static final SessionConfig getSessionConfig() {
        return sessionConfig;
    }

    public static final List<Triple<String, Integer, String[]>> languages() {
        return languages;
    }

    public static final DocumentType[] getDocumentTypes() {
        return documentTypes;
    }

    public static final String getCountryCode() {
        return countryCode;
    }

    public static final String getLanguage() {
        return language;
    }

    public static final PassbaseListener getListener() {
        return listener;
    }

    public static final Theme getTheme() {
        return theme;
    }

    public static final ServiceLocator getGraph() {
        // Intrinsics.throwUninitializedPropertyAccessException always throws, so the return below
        // is reached only after setGraph has stored a non-null value.
        if (graph == null) {
            Intrinsics.throwUninitializedPropertyAccessException("graph");
        }

        return graph;
    }

    public static final Router getRouter() {
        // Same guard as getGraph: calling this before setRouter throws rather than returning null.
        if (router == null) {
            Intrinsics.throwUninitializedPropertyAccessException("router");
        }

        return router;
    }

    public static final String getVersion() {
        return "2.10.0";
    }

    public static final void setCountryCode(String countryCode) {
        SdkGlobals.countryCode = countryCode;
    }

    public static final void setLanguage(String language) {
        SdkGlobals.language = language;
    }

    public static final void setListener(PassbaseListener listener) {
        SdkGlobals.listener = listener;
    }

    public static final void setTheme(Theme theme) {
        SdkGlobals.theme = theme;
    }

    public static final void setGraph(ServiceLocator graph) {
        SdkGlobals.graph = graph;
    }

    public static final void setRouter(Router router) {
        SdkGlobals.router = router;
    }

    static {
        language = "en";
        theme = Theme.WHITE;
        // Equivalent to new APICustomization(): mask 127 replaces all seven arguments with their
        // defaults.
        apiCustomization = new APICustomization(null, null, null, null, null, false, null, 127, null);
        // Equivalent to new SessionConfig(): mask 2047 (0x7FF) sets all eleven bits, so every
        // argument takes its default, including a new empty ArrayList for documents.
        sessionConfig = new SessionConfig(null, null, null, null, null, null, null, null, null, null, null, 2047, null);
        // The English entry alone carries three codes; every other entry carries one.
        languages = CollectionsKt.mutableListOf(new Triple<>("English", DrawableIds.english, new String[]{"en", "us", "gb"}), new Triple<>("Deutsch", DrawableIds.german, new String[]{"de"}), new Triple<>("Español", DrawableIds.spanish, new String[]{"es"}), new Triple<>("Français", DrawableIds.french, new String[]{"fr"}), new Triple<>("Dansk", DrawableIds.danish, new String[]{"da"}), new Triple<>("Русский", DrawableIds.russian, new String[]{"ru"}), new Triple<>("Lietuviškai", DrawableIds.lithuanian, new String[]{"lt"}), new Triple<>("Latviešu", DrawableIds.latvian, new String[]{"lv"}), new Triple<>("Polski", DrawableIds.polish, new String[]{"pl"}), new Triple<>("Italiano", DrawableIds.italian, new String[]{"it"}), new Triple<>("日本語", DrawableIds.japanese, new String[]{"ja"}), new Triple<>("한국어", DrawableIds.korean, new String[]{"ko"}), new Triple<>("Nederlands", DrawableIds.dutch, new String[]{"nl"}), new Triple<>("Português", DrawableIds.portuguese, new String[]{"pt"}), new Triple<>("中文", DrawableIds.chinese, new String[]{"zh"}), new Triple<>("Tiếng Việt", DrawableIds.vietnamese, new String[]{"vi"}));
        // The trailing 256 and null follow the same mask-and-marker shape as the defaults
        // constructors in this package; 256 is bit 8 alone. HEALTH_INSURANCE_CARD and
        // HEALTH_INSURANCE_CARD_US share the same Res and ResultKeys values and differ only in
        // their name.
        documentTypes = new DocumentType[]{new DocumentType("PASSPORT", Res.passport, Res.passport, false, true, ResultKeys.passport, true, false, false, 256, null), new DocumentType("DRIVERS_LICENSE", Res.driversLicense, Res.driversLicense, true, false, ResultKeys.driversLicense, true, false, false, 256, null), new DocumentType("NATIONAL_ID_CARD", Res.nationalIdCard, Res.nationalIdCard, true, false, ResultKeys.nationalIdCard, true, false, false, 256, null), new DocumentType("COVID_VACCINATION_CARD", Res.covidVaccinationCard, Res.covidVaccinationCard, false, false, ResultKeys.covidVaccinationCard, true, true, false, 256, null), new DocumentType("HEALTH_INSURANCE_CARD", Res.healthInsuranceCard, Res.healthInsuranceCard, true, false, ResultKeys.healthInsuranceCard, true, false, false, 256, null), new DocumentType("HEALTH_INSURANCE_CARD_US", Res.healthInsuranceCard, Res.healthInsuranceCard, true, false, ResultKeys.healthInsuranceCard, true, false, false, 256, null), new DocumentType("PROOF_OF_ADDRESS", Res.proofOfAddress, Res.proofOfAddress, false, false, ResultKeys.proofOfAddress, true, true, false, 256, null)};
    }
}
