package com.velvefen.passbase_sdk.ui.additional_document_verification;

import com.velvefen.passbase_sdk.ui.VerificationCallback;

/**
 * View driven by AdditionalDocumentVerificationPresenter. Exactly one of onImageAccepted or
 * onImageRejected follows each imported or captured image.
 */
public interface AdditionalDocumentVerificationView extends VerificationCallback {
    void onImageAccepted();

    void onImageRejected();

    void openProofOfAddressCapture();

    void openDocumentCapture();
}
