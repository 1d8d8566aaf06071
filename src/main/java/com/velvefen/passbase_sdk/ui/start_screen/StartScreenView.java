package com.velvefen.passbase_sdk.ui.start_screen;

import com.velvefen.passbase_sdk.ui.VerificationCallback;

/**
 * Start screen contract: adds the language list and a start signal on top of VerificationCallback.
 */
public interface StartScreenView extends VerificationCallback {
   void setLanguageList(boolean collapse);

   void onStarted();
}
