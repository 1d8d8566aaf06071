package com.velvefen.passbase_sdk.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import n.a0.b.l_2;
import n.a0.c.j_2;
import n.a0.c.r_2;
import n.u_2;

/**
 * Starts the system content chooser for images and turns the returned Uri into a File via the
 * stored context.
 */
public final class ImagePicker implements FilePicker {
   private final Context context;
   private Activity activity;
   private l_2<? super File, u_2> resultCallback;
   public static final ImagePicker.Factory factory = new ImagePicker.Factory((j_2)null);

   private final void ensureActivity() {
      // Calling pickImage before attach, or after reset, fails here instead of silently doing
      // nothing.
      if(this.activity == null) {
         throw new RuntimeException(ImagePicker.class.getSimpleName() + " not initialized :: activity is NULL");
      }
   }

   @Override
   public void reset() {
      this.activity = (Activity)null;
      this.resultCallback = null;
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      Uri uri;
      // 1010 is the request code used when starting the image chooser
      if(requestCode == 1010) {
         // A missing intent or Uri, for example a cancelled chooser, is reported as a null file.
         uri = data != null?data.getData():null;
         if(uri == null) {
            l_2<? super File, u_2> callback = this.resultCallback;
            if(callback != null) {
               callback.invoke(null);
            }
         } else {
            l_2<? super File, u_2> callback = this.resultCallback;
            if(callback != null) {
               callback.invoke(com.velvefen.passbase_sdk.services.files.AppDirectories.fileFromUri(this.context, uri));
            }
         }

         // Cleared after delivery, so each pick invokes its callback at most once.
         this.resultCallback = null;
      }

   }

   @Override
   public void attach(Activity activity) {
      r_2.e(activity, "activity");
      this.activity = activity;
   }

   @Override
   public void pickImage(l_2<? super File, u_2> resultCallback) {
      r_2.e(resultCallback, "resultCallback");
      this.ensureActivity();
      // Stored before starting the chooser so onActivityResult can find it. A second pickImage
      // before a result replaces the first callback.
      this.resultCallback = resultCallback;
      Intent intent = new Intent("android.intent.action.GET_CONTENT");
      intent.setType("image/*");
      Activity current = this.activity;
      if(current != null) {
         current.startActivityForResult(intent, 1010);
      }

   }

   /**
    * The context outlives attach and reset, because it is needed to resolve the Uri into a File.
    */
   private ImagePicker(Context context) {
      this.context = context;
   }

   public ImagePicker(Context context, j_2 marker) {
      this(context);
   }

   public static final class Factory {
      public final ImagePicker create(Context context) {
         r_2.e(context, "context");
         return new ImagePicker(context, (j_2)null);
      }

      private Factory() {
      }

      public Factory(j_2 marker) {
         this();
      }
   }
}
