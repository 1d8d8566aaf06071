/*
 * Supplies the vibration controller from the shared SDK graph as a no-argument function, so the
 * confirm popup's lazy field fetches it only when a button is first clicked.
 */
package com.velvefen.passbase_sdk.ui.custom_view.document_confirm_popup;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.haptics.VibrationController;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class HapticManagerProvider extends Lambda<VibrationController> implements Function0<VibrationController> {

  public static final HapticManagerProvider INSTANCE = new HapticManagerProvider();

  HapticManagerProvider() {
    super(0);
  }

  public final VibrationController invoke() {
    return SdkGlobals.getGraph().getVibratorHelper();
  }
}
