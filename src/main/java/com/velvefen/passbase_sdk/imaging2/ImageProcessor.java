/*
 * Declares three bitmap operations: blurring, normalising, and saving with a callback that
 * receives a string and two doubles.
 */
package com.velvefen.passbase_sdk.imaging2;

import android.graphics.Bitmap;

import kotlin.jvm.functions.Function3;
import kotlin.Unit;

public interface ImageProcessor {
   Bitmap blur(Bitmap bitmap);

   Bitmap normalize(Bitmap bitmap);

   void saveBitmap(Bitmap bitmap, String name, Function3<? super String, ? super Double, ? super Double, Unit> onDone);
}
