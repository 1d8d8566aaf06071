package com.velvefen.passbase_sdk.ui.identity_document_check;

import com.velvefen.passbase_sdk.ui.VerificationCallback;

/**
 * Callbacks that IdentityDocumentPresenter drives. showDocuments is called on ON_CREATE, before
 * hideLoading.
 */
public interface IdentityDocumentView extends VerificationCallback {

    void showDocuments();
}
