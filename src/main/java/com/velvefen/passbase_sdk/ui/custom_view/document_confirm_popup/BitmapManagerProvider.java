/*
 * Supplies the image processor from the shared SDK graph as a no-argument function, so the confirm
 * popup's lazy field fetches it only when it is first read.
 */
package com.velvefen.passbase_sdk.ui.custom_view.document_confirm_popup;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.imaging2.ImageProcessor;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class BitmapManagerProvider extends Lambda<ImageProcessor> implements Function0<ImageProcessor> {

  public static final BitmapManagerProvider INSTANCE = new BitmapManagerProvider();

  BitmapManagerProvider() {
    super(0);
  }

  public final ImageProcessor invoke() {
    return SdkGlobals.getGraph().getImageProcessor();
  }
}
