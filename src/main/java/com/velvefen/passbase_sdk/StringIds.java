package com.velvefen.passbase_sdk;

/**
 * Texts of the SDK screens.
 */
public final class StringIds {
    public static final int COVID_VACCINATION_CARD = R.string.covidVaccinationCard;
    public static final int DRIVERS_LICENSE = R.string.driversLicense;
    public static final int HEALTH_INSURANCE_CARD = R.string.healthInsuranceCard;
    public static final int NATIONAL_ID_CARD = R.string.nationalIdCard;
    public static final int passbase_start_screen_action = R.string.passbase_start_screen_action;
    public static final int passbase_start_screen_subtitle = R.string.passbase_start_screen_subtitle;
    public static final int passbase_start_screen_title = R.string.passbase_start_screen_title;
    public static final int PASSPORT = R.string.passport;
    public static final int PROOF_OF_ADDRESS = R.string.proofOfAddress;
    public static final int summaryEmail = R.string.summaryEmail;
    public static final int summaryLocation = R.string.summaryLocation;
    public static final int summarySelfieVideo = R.string.summarySelfieVideo;
    public static final int tooltipAdditionalDocument = R.string.tooltipAdditionalDocument;
    public static final int tooltipDocument = R.string.tooltipDocument;
    public static final int tooltipEmail = R.string.tooltipEmail;
    public static final int tooltipLocation = R.string.tooltipLocation;
    public static final int tooltipSelfieVideo = R.string.tooltipSelfieVideo;

    private StringIds() {
    }
}
