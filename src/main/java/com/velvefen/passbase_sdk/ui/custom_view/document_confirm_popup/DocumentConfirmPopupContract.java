/*
 * Declares what a document confirmation popup offers: showing a document image and type, which
 * returns the callbacks object for the caller to configure; hiding, fast or animated; and reading
 * those callbacks.
 */
package com.velvefen.passbase_sdk.ui.custom_view.document_confirm_popup;

import android.graphics.Bitmap;

import com.velvefen.passbase_sdk.capture.DocumentType;

public interface DocumentConfirmPopupContract {

  DocumentConfirmPopupView.Callbacks showDocument(DocumentType type, Bitmap bitmap);

  void hide(boolean fast);

  DocumentConfirmPopupView.Callbacks getCallbacks();

  final class DefaultImpls {

    // Applies the default argument of hide (fast = false) when bit 0 of the mask is set.
    public static void hide$default(DocumentConfirmPopupContract contract, boolean fast, int mask, Object handler) {
      if (handler != null) {
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: hide");
      }
      // For example, mask 1 hides with fast false whatever was passed, while mask 0 passes fast
      // through unchanged.
      contract.hide((mask & 1) != 0 ? false : fast);
    }
  }
}
