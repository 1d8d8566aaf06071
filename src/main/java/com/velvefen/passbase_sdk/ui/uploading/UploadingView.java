/*
 * Adds a show or hide toggle for the upload state to the verification callbacks.
 */
package com.velvefen.passbase_sdk.ui.uploading;

import com.velvefen.passbase_sdk.ui.VerificationCallback;

public interface UploadingView extends VerificationCallback {
    void showUploading(boolean show);
}
