package com.velvefen.passbase_sdk.imaging2;

import android.graphics.Bitmap;

import n.a0.b.q_2;
import n.u_2;

public interface ImageProcessor {
   Bitmap blur(Bitmap bitmap);

   Bitmap normalize(Bitmap bitmap);

   /**
    * onDone gets the stored result, the original size and the scaled size.
    */
   void saveBitmap(Bitmap bitmap, String name, q_2<? super String, ? super Double, ? super Double, u_2> onDone);
}
