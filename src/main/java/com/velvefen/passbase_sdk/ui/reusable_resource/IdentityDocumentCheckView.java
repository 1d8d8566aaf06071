package com.velvefen.passbase_sdk.ui.reusable_resource;

import com.velvefen.passbase_sdk.capture.SessionInfo;
import com.velvefen.passbase_sdk.ui.VerificationCallback;

import java.util.List;

public interface IdentityDocumentCheckView extends VerificationCallback {
    void showActionLoading();

    void hideActionLoading();

    void showErrorScreen();

    /**
     * Rebuilds the whole document list from the given items on each call.
     */
    void showDocuments(List<SessionInfo> list);

    /**
     * Ends the loading state of the action button once the new steps are applied.
     */
    void finishUpload();
}
