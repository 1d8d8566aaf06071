/*
 * Supplies the localized instruction lines for preparing, turning and scanning an identity
 * document, choosing the front or back string where a type has two sides. Every lookup reads the
 * context field. The factory sets that field first, and setLocale later replaces it after applying
 * the chosen language to that context's resource configuration. getTurnText and getPrepareText
 * match the type name exactly, while getScanText compares values passed through
 * ColorParser.normalize. Each text method returns an empty string for a type it does not handle.
 */
package com.velvefen.passbase_sdk.ui.locale;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.velvefen.passbase_sdk.ResultKeys;
import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.analytics.LogManager;
import com.velvefen.passbase_sdk.util.ColorParser;

import java.util.Locale;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class AndroidLocalizationHelper implements LocalizationHelper {
    /**
     * Shared construction entry point. Each create call builds a new helper bound to the given
     * context.
     */
    public static final Factory factory = new Factory(null);
    /**
     * Starts null despite the annotation. Only setLogManager fills it, and setLocale throws if it
     * is still unset.
     */
    @NotNull
    public LogManager logManager;
    /**
     * Not final: setLocale swaps it, and every getString call below reads whichever context was
     * stored last.
     */
    private Context context;

    @Override
    @NotNull
    public String getTurnText(@NotNull String name, boolean isFront) {
        Intrinsics.checkNotNullParameter(name, "name");
        String text;
        // Compares the raw name case-sensitively without normalizing it. A name that differs from
        // a case label only in letter case therefore reaches the empty result below.
        switch(name) {
            case "DRIVERS_LICENSE":
                text = this.context.getString(isFront ? ResultKeys.turnDriversLicenseFront : ResultKeys.turnDriversLicenseBack);
                Intrinsics.checkNotNullExpressionValue(text, "context.getString(if (is…g.turnDriversLicenseBack)");
                return text;
            case "HEALTH_INSURANCE_CARD":
                text = this.context.getString(isFront ? ResultKeys.turnHealthInsuranceFront : ResultKeys.turnHealthInsuranceBack);
                Intrinsics.checkNotNullExpressionValue(text, "context.getString(if (is….turnHealthInsuranceBack)");
                return text;
            // Proof of address, the COVID card and the passport ignore isFront and return one
            // string for both sides.
            case "PROOF_OF_ADDRESS":
                text = this.context.getString(ResultKeys.proofOfAddressExplanationSubtitle);
                Intrinsics.checkNotNullExpressionValue(text, "context.getString(R.stri…dressExplanationSubtitle)");
                return text;
            // Returns the same strings as HEALTH_INSURANCE_CARD, because the US variant has no
            // text of its own.
            case "HEALTH_INSURANCE_CARD_US":
                text = this.context.getString(isFront ? ResultKeys.turnHealthInsuranceFront : ResultKeys.turnHealthInsuranceBack);
                Intrinsics.checkNotNullExpressionValue(text, "context.getString(if (is….turnHealthInsuranceBack)");
                return text;
            case "COVID_VACCINATION_CARD":
                text = this.context.getString(ResultKeys.turnCovidVaccinationCard);
                Intrinsics.checkNotNullExpressionValue(text, "context.getString(R.stri…turnCovidVaccinationCard)");
                return text;
            case "NATIONAL_ID_CARD":
                text = this.context.getString(isFront ? ResultKeys.turnNationalIDFront : ResultKeys.turnNationalIDBack);
                Intrinsics.checkNotNullExpressionValue(text, "context.getString(if (is…tring.turnNationalIDBack)");
                return text;
            case "PASSPORT":
                text = this.context.getString(ResultKeys.turnPassport);
                Intrinsics.checkNotNullExpressionValue(text, "context.getString(R.string.turnPassport)");
                return text;
        }

        // Reached by any name without a case label. The caller gets an empty string rather than an
        // exception.
        return "";
    }

    @Override
    @NotNull
    public String getPrepareText(@NotNull String name, boolean isFront) {
        Intrinsics.checkNotNullParameter(name, "name");
        String text;
        // Uses the same exact, case-sensitive matching as getTurnText. The two health insurance
        // names share their strings, and proof of address, the COVID card and the passport ignore
        // isFront.
        switch(name) {
            case "DRIVERS_LICENSE":
                text = this.context.getString(isFront ? ResultKeys.prepareDriversLicenseFront : ResultKeys.prepareDriversLicenseBack);
                Intrinsics.checkNotNullExpressionValue(text, "context.getString(if (is…repareDriversLicenseBack)");
                return text;
            case "HEALTH_INSURANCE_CARD":
                text = this.context.getString(isFront ? ResultKeys.prepareHealthInsuranceFront : ResultKeys.prepareHealthInsuranceBack);
                Intrinsics.checkNotNullExpressionValue(text, "context.getString(if (is…epareHealthInsuranceBack)");
                return text;
            case "PROOF_OF_ADDRESS":
                text = this.context.getString(ResultKeys.proofOfAddressExplanationTitle);
                Intrinsics.checkNotNullExpressionValue(text, "context.getString(R.stri…fAddressExplanationTitle)");
                return text;
            case "HEALTH_INSURANCE_CARD_US":
                text = this.context.getString(isFront ? ResultKeys.prepareHealthInsuranceFront : ResultKeys.prepareHealthInsuranceBack);
                Intrinsics.checkNotNullExpressionValue(text, "context.getString(if (is…epareHealthInsuranceBack)");
                return text;
            case "COVID_VACCINATION_CARD":
                text = this.context.getString(ResultKeys.prepareCovidVaccinationCard);
                Intrinsics.checkNotNullExpressionValue(text, "context.getString(R.stri…pareCovidVaccinationCard)");
                return text;
            case "NATIONAL_ID_CARD":
                text = this.context.getString(isFront ? ResultKeys.prepareNationalIDFront : ResultKeys.prepareNationalIDBack);
                Intrinsics.checkNotNullExpressionValue(text, "context.getString(if (is…ng.prepareNationalIDBack)");
                return text;
            case "PASSPORT":
                text = this.context.getString(ResultKeys.preparePassport);
                Intrinsics.checkNotNullExpressionValue(text, "context.getString(R.string.preparePassport)");
                return text;
        }

        // Unknown names give an empty string here as well.
        return "";
    }

    @Override
    public void setLocale(@NotNull Context context, @NotNull String language) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(language, "language");
        // The new context is stored before the logManager check, so it is replaced even if that
        // check then throws.
        this.context = context;
        // logManager must already be set. Otherwise the call ends here with an
        // uninitialized-property exception and the language is never applied to the resources.
        LogManager manager = this.logManager;
        if (manager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("logManager");
        }

        manager.logCrash("Translate setLocale " + language);
        // Receives the language exactly as passed, while the Locale below is built from the
        // normalized code.
        SdkGlobals.setLanguage(language);
        Resources resources = context.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "context.resources");
        // The current display metrics are passed back unchanged, so the update alters the locale
        // and not the screen metrics.
        DisplayMetrics dm = resources.getDisplayMetrics();
        Resources configResources = context.getResources();
        Intrinsics.checkNotNullExpressionValue(configResources, "context.resources");
        Configuration conf = configResources.getConfiguration();
        String languageCode = ColorParser.normalize(language);
        Locale locale = new Locale(languageCode);
        // Changes the Configuration object obtained above. The change reaches this context's
        // string lookups only once updateConfiguration pushes it.
        conf.setLocale(locale);
        context.getResources().updateConfiguration(conf, dm);
    }

    @Override
    @NotNull
    public String getScanText(@NotNull String docId, boolean isFront) {
        Intrinsics.checkNotNullParameter(docId, "docId");
        // The id and every constant it is compared with go through the same ColorParser.normalize
        // call. A match therefore means their normalized forms are equal, not necessarily the raw
        // strings.
        String normalizedId = ColorParser.normalize(docId);
        String text;
        String result;
        if (Intrinsics.areEqual(normalizedId, ColorParser.normalize("PASSPORT"))) {
            text = this.context.getString(ResultKeys.scanPassport);
            Intrinsics.checkNotNullExpressionValue(text, "context.getString(R.string.scanPassport)");
            result = text;
        } else if (Intrinsics.areEqual(normalizedId, ColorParser.normalize("DRIVERS_LICENSE"))) {
            text = this.context.getString(isFront ? ResultKeys.scanDriversLicenseFront : ResultKeys.scanDriversLicenseBack);
            Intrinsics.checkNotNullExpressionValue(text, "if (isFront) {\n         …ersLicenseBack)\n        }");
            result = text;
        } else if (Intrinsics.areEqual(normalizedId, ColorParser.normalize("NATIONAL_ID_CARD"))) {
            text = this.context.getString(isFront ? ResultKeys.scanNationalIDFront : ResultKeys.scanNationalIDBack);
            Intrinsics.checkNotNullExpressionValue(text, "if (isFront) {\n         …NationalIDBack)\n        }");
            result = text;
        } else if (!Intrinsics.areEqual(normalizedId, ColorParser.normalize("HEALTH_INSURANCE_CARD")) && !Intrinsics.areEqual(normalizedId, ColorParser.normalize("HEALTH_INSURANCE_CARD_US"))) {
            if (Intrinsics.areEqual(normalizedId, ColorParser.normalize("PROOF_OF_ADDRESS"))) {
                text = this.context.getString(ResultKeys.scanProofOfAddress);
                Intrinsics.checkNotNullExpressionValue(text, "context.getString(R.string.scanProofOfAddress)");
                result = text;
            } else if (Intrinsics.areEqual(normalizedId, ColorParser.normalize("COVID_VACCINATION_CARD"))) {
                text = this.context.getString(ResultKeys.scanCovidVaccinationCard);
                Intrinsics.checkNotNullExpressionValue(text, "context.getString(R.stri…scanCovidVaccinationCard)");
                result = text;
            } else {
                // Any id that matches none of the known types ends up as an empty string.
                result = "";
            }
        } else {
            text = this.context.getString(isFront ? ResultKeys.scanHealthInsuranceFront : ResultKeys.scanHealthInsuranceBack);
            Intrinsics.checkNotNullExpressionValue(text, "if (isFront) {\n         …hInsuranceBack)\n        }");
            result = text;
        }

        return result;
    }

    /**
     * Must be called before setLocale, because the factory never sets the log manager.
     */
    public final void setLogManager(@NotNull LogManager logManager) {
        Intrinsics.checkNotNullParameter(logManager, "<set-?>");
        this.logManager = logManager;
    }

    /**
     * The only place the context is set at construction. The public overload ignores its marker
     * argument and delegates here.
     */
    private AndroidLocalizationHelper(Context context) {
        this.context = context;
    }

    public AndroidLocalizationHelper(Context context, DefaultConstructorMarker marker) {
        this(context);
    }

    public static final class Factory {
        @NotNull
        public final AndroidLocalizationHelper create(@NotNull Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            // Returns a new helper on every call. Nothing is cached or shared between instances.
            return new AndroidLocalizationHelper(context, (DefaultConstructorMarker)null);
        }

        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }
    }
}
