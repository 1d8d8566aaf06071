package com.microblink.b.c.h.documentscan;

import android.app.Activity;

import com.microblink.R;

/**
 * Texts of the document scan overlay: title and message for each of the three scanning stages, and
 * the text they share.
 */
public class DocumentScanConfig {

    public String firstTitle;
    public String firstMessage;
    public String secondTitle;
    public String secondMessage;
    public String thirdTitle;
    public String thirdMessage;
    public String sharedText;

    public static DocumentScanConfig createDefault( Activity activity ) {
        DocumentScanConfig config = new DocumentScanConfig();
        config.firstTitle = activity.getString( R.string.scan_first_title );
        config.firstMessage = activity.getString( R.string.scan_first_message );
        config.secondTitle = activity.getString( R.string.scan_second_title );
        config.secondMessage = activity.getString( R.string.scan_second_message );
        config.thirdTitle = activity.getString( R.string.scan_third_title );
        config.thirdMessage = activity.getString( R.string.scan_third_message );
        config.sharedText = activity.getString( R.string.scan_shared_text );
        return config;
    }
}
