package com.velvefen.passbase_sdk.storage.local;

import android.graphics.Bitmap;

import n.a0.b.l_2;
import n.u_2;

/**
 * The LocalDb implementation passes null to the read callback on failure.
 */
public interface LocalStore {
  void read(l_2<? super String, u_2> onRead);

  void write(String data);

  String saveBitmap(Bitmap bitmap, String fileName);
}
