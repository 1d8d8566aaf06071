package com.velvefen.passbase_sdk;

/**
 * Raw resources: animations and the selfie challenge settings.
 */
public final class Res {
    public static final int covidVaccinationCard = R.raw.doc_covid_card;
    public static final int doc_covid_card = R.raw.doc_covid_card;
    public static final int doc_driver_license_back = R.raw.doc_driver_license_back;
    public static final int doc_driver_license_front = R.raw.doc_driver_license_front;
    public static final int doc_health_insurance_back = R.raw.doc_health_insurance_back;
    public static final int doc_health_insurance_front = R.raw.doc_health_insurance_front;
    public static final int doc_national_id_back = R.raw.doc_national_id_back;
    public static final int doc_national_id_front = R.raw.doc_national_id_front;
    public static final int doc_passport_front = R.raw.doc_passport_front;
    public static final int doc_proof_of_address_front = R.raw.doc_proof_of_address_front;
    public static final int driversLicense = R.raw.doc_driver_license_front;
    public static final int dropdown_driver_license = R.raw.dropdown_driver_license;
    public static final int dropdown_national_id = R.raw.dropdown_national_id;
    public static final int dropdown_passport = R.raw.dropdown_passport;
    public static final int finish_animation = R.raw.finish_animation;
    public static final int healthInsuranceCard = R.raw.doc_health_insurance_front;
    public static final int nationalIdCard = R.raw.doc_national_id_front;
    public static final int passport = R.raw.doc_passport_front;
    public static final int proofOfAddress = R.raw.doc_proof_of_address_front;
    public static final int screen_finish = R.raw.screen_finish;
    public static final int screen_liveness = R.raw.screen_liveness;
    public static final int screen_reauth_error = R.raw.screen_reauth_error;
    public static final int screen_start = R.raw.screen_start;
    public static final int screenAnimation = R.raw.screen_animation;
    public static final int selfie_challenge_settings = R.raw.selfie_challenge_settings;

    private Res() {
    }
}
