/*
 * View contract the presenter drives: camera start, flash icon, select-file visibility, scan
 * button state, the document confirm popup, the side flip animation and the action message.
 * showDocumentConfirm returns the popup's callbacks.
 */
package com.velvefen.passbase_sdk.ui.microblink_manual;

import android.graphics.Bitmap;

import com.velvefen.passbase_sdk.capture.DocumentType;
import com.velvefen.passbase_sdk.ui.base.listener.ViewInitializer;
import com.velvefen.passbase_sdk.ui.custom_view.document_confirm_popup.DocumentConfirmPopupView;

public interface MicroblinkManualView extends ViewInitializer {

    void startCamera();

    void setFlashOn(boolean on);

    void setSelectFileVisible(boolean visible);

    void setScanEnabled(boolean enabled);

    DocumentConfirmPopupView.Callbacks showDocumentConfirm(final DocumentType documentType, final Bitmap image);

    void animateSideFlip();

    void setActionMessage(String message);

}
