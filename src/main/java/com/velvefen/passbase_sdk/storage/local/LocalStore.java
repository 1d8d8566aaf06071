/*
 * Declares local storage for one string blob, read back through a callback, and for saving a
 * bitmap under a name and returning its path.
 */
package com.velvefen.passbase_sdk.storage.local;

import android.graphics.Bitmap;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public interface LocalStore {
  void read(Function1<? super String, Unit> onRead);

  void write(String data);

  String saveBitmap(Bitmap bitmap, String fileName);
}
