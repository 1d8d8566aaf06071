/*
 * Ties each screen and document animation to the raw resource id of its Lottie file, plus a
 * JSONObject slot that setJson fills in at run time. Enum constants are single shared instances,
 * so a json stored on a constant is seen by every caller for as long as the enum is loaded.
 */
package com.velvefen.passbase_sdk.lottie;

import com.velvefen.passbase_sdk.Res;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Each screen's Lottie animation; rawResId is a Res resource id and json starts null for every
 * constant.
 */
public enum ScreenType {
    SCREEN_START(Res.screen_start, null, 2, null),
    SCREEN_LIVENESS(Res.screen_liveness, null, 2, null),
    SCREEN_FINISH(Res.screen_finish, null, 2, null),
    SCREEN_REAUTH_ERROR(Res.screen_reauth_error, null, 2, null),
    DROPDOWN_DRIVER_LICENSE(Res.dropdown_driver_license, null, 2, null),
    DROPDOWN_NATIONAL_ID(Res.dropdown_national_id, null, 2, null),
    DROPDOWN_PASSPORT(Res.dropdown_passport, null, 2, null),
    DOC_DRIVER_LICENSE_FRONT(Res.doc_driver_license_front, null, 2, null),
    DOC_NATIONAL_ID_FRONT(Res.doc_national_id_front, null, 2, null),
    DOC_PASSPORT_FRONT(Res.doc_passport_front, null, 2, null),
    DOC_COVID_CARD(Res.doc_covid_card, null, 2, null),
    DOC_HEALTH_INSURANCE_FRONT(Res.doc_health_insurance_front, null, 2, null),
    DOC_PROOF_OF_ADDRESS_FRONT(Res.doc_proof_of_address_front, null, 2, null),
    DOC_DRIVER_LICENSE_BACK(Res.doc_driver_license_back, null, 2, null),
    DOC_HEALTH_INSURANCE_BACK(Res.doc_health_insurance_back, null, 2, null),
    DOC_NATIONAL_ID_BACK(Res.doc_national_id_back, null, 2, null);

    /**
     * Not final: setJson replaces it, and the new value is shared through the constant by all code
     * that holds it.
     */
    private JSONObject json;
    private final int rawResId;

    /**
     * Returns null until setJson has been called for this constant.
     */
    public final JSONObject getJson() {
        return this.json;
    }

    public final int getRawResId() {
        return this.rawResId;
    }

    /**
     * Rejects null before storing, so once set, json can only be swapped for another object and
     * never cleared back to null.
     */
    public final void setJson(@NotNull JSONObject json) {
        Intrinsics.checkNotNullParameter(json, "json");
        this.json = json;
    }

    private ScreenType(int rawResId, JSONObject json) {
        this.rawResId = rawResId;
        this.json = json;
    }

    // Bit 2 of the mask makes json fall back to its default (null)
    ScreenType(int rawResId, JSONObject json, int mask, DefaultConstructorMarker marker) {
        // Every constant passes mask 2. For example, SCREEN_START gives 2 & 2 = 2, which is not 0,
        // so null reaches the private constructor whatever json argument was written.
        this(rawResId, (mask & 2) != 0 ? null : json);
    }
}
