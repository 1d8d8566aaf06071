package com.velvefen.passbase_sdk;

/**
 * Layouts of the SDK screens and views.
 */
public final class LayoutIds {
    public static final int action_button_passbase = R.layout.action_button_passbase;
    public static final int activity_additional_document_verification = R.layout.activity_additional_document_verification;
    public static final int activity_consent_steps = R.layout.activity_consent_steps;
    public static final int activity_country = R.layout.activity_country;
    public static final int activity_file_error = R.layout.activity_file_error;
    public static final int activity_finish = R.layout.activity_finish;
    public static final int activity_identity_document = R.layout.activity_identity_document;
    public static final int activity_microblink = R.layout.activity_microblink;
    public static final int activity_microblink_manual = R.layout.activity_microblink_manual;
    public static final int activityLivenessManual = R.layout.activity_liveness_manual;
    public static final int animationScreen = R.layout.animation_screen;
    public static final int closeConfirmationScreen = R.layout.close_confirmation_screen;
    public static final int EMAIL = R.layout.email;
    public static final int errorScreen = R.layout.error_screen;
    public static final int IDENTITY_DOCUMENT_CHECK_SCREEN = R.layout.identity_document_check_screen;
    public static final int item_consent_step = R.layout.item_consent_step;
    public static final int item_country = R.layout.item_country;
    public static final int item_country_divider = R.layout.item_country_divider;
    public static final int ITEM_DOCUMENT_CHECK = R.layout.item_document_check;
    public static final int item_documet_hint = R.layout.item_documet_hint;
    public static final int item_identity_document = R.layout.item_identity_document;
    public static final int item_select_language = R.layout.item_select_language;
    public static final int layout_document_popup = R.layout.layout_document_popup;
    public static final int livenessScreen = R.layout.liveness_screen;
    public static final int passbase_item_lang = R.layout.passbase_item_lang;
    public static final int passbase_reauth_error_screen = R.layout.passbase_reauth_error_screen;
    public static final int passbase_start_screen = R.layout.passbase_start_screen;
    public static final int reAuthEmailLayout = R.layout.reauth_email_layout;
    public static final int reAuthPreEmailErrorLayout = R.layout.reauth_pre_email_error_layout;
    public static final int toolbar_view = R.layout.toolbar_view;
    public static final int uploadingScreen = R.layout.uploading_screen;

    private LayoutIds() {
    }
}
