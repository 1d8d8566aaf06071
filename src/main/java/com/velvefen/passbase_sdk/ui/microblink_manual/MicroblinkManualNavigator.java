/*
 * Screen navigation for the manual scan flow: closing, leaving the flow, showing a file error, and
 * setting the activity these act on.
 */
package com.velvefen.passbase_sdk.ui.microblink_manual;

import androidx.appcompat.app.AppCompatActivity;

public interface MicroblinkManualNavigator {

    void close();

    void exitFlow();

    void showFileError(int requestCode);

    void setActivity(AppCompatActivity activity);
}
