package com.microblink.b.c.h.scanhint;

import android.app.Activity;

import com.microblink.R;

/**
 * Texts of the scan hint overlay: the three scanning stages, the status text, and message and
 * label of the initial and the next hint.
 */
public class ScanHintConfig {

    public String firstTitle;
    public String firstMessage;
    public String secondTitle;
    public String secondMessage;
    public String thirdTitle;
    public String thirdMessage;
    public String sharedText;
    public String statusText;
    public String initialHintMessage;
    public String initialHintLabel;
    public String nextHintMessage;
    public String nextHintLabel;

    public static ScanHintConfig createDefault( Activity activity ) {
        ScanHintConfig config = new ScanHintConfig();
        config.firstTitle = activity.getString( R.string.scan_first_title );
        config.firstMessage = activity.getString( R.string.scan_first_message );
        config.secondTitle = activity.getString( R.string.scan_second_title );
        config.secondMessage = activity.getString( R.string.scan_second_message );
        config.thirdTitle = activity.getString( R.string.scan_third_title );
        config.thirdMessage = activity.getString( R.string.scan_third_message );
        config.sharedText = activity.getString( R.string.scan_shared_text );
        config.statusText = activity.getString( R.string.scan_status_text );
        config.initialHintMessage = activity.getString( R.string.scan_initial_hint_message );
        config.initialHintLabel = activity.getString( R.string.scan_initial_hint_label );
        config.nextHintMessage = activity.getString( R.string.scan_next_hint_message );
        config.nextHintLabel = activity.getString( R.string.scan_next_hint_label );
        return config;
    }
}
