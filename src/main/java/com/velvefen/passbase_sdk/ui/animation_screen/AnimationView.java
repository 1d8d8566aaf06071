/*
 * Screen contract the presenter drives, including its delayed close.
 */
package com.velvefen.passbase_sdk.ui.animation_screen;

import com.velvefen.passbase_sdk.ui.VerificationCallback;

public interface AnimationView extends VerificationCallback {
  void scheduleClose();
}
