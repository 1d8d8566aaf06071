/*
 * Screen callbacks the close-confirmation presenter drives: finish the flow or go back.
 */
package com.velvefen.passbase_sdk.ui.close_confirmation;

import com.velvefen.passbase_sdk.ui.VerificationCallback;

public interface CloseConfirmationView extends VerificationCallback {
  void finishFlow();
  void goBack();
}
