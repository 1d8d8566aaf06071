/*
 * Ends the file error screen to retry or to go back, once it has been given its activity.
 */
package com.velvefen.passbase_sdk.ui.error.file_error;

import androidx.appcompat.app.AppCompatActivity;

public interface FileErrorNavigator {
    void finishWithRetry();

    void finishWithBack();

    void attachActivity(AppCompatActivity activity);
}
