/*
 * Presenter contract for the manual scan screen. It takes the document id and selection mode from
 * the activity, user actions from the view, and activity results the activity forwards.
 */
package com.velvefen.passbase_sdk.ui.microblink_manual;

import android.content.Intent;

import com.velvefen.passbase_sdk.ui.base.presenter.ScopedContract;

public interface MicroblinkManualPresenter extends ScopedContract {
    void setDocumentId(String documentId);

    void setDocumentSelectionMode(boolean userChooseDocument);

    void onBackClicked();

    void onFlashToggled();

    void onScanClicked();

    void onSelectFileClicked();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
