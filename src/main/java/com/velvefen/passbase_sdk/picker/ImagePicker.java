/*
 * Lets the user choose an image through the system GET_CONTENT chooser and returns it as a File.
 * attach must supply an Activity before pickImage, which stores the callback and launches the
 * chooser; the host Activity then forwards its onActivityResult here, where the returned Uri is
 * turned into a File with AppDirectories.fileFromUri using the construction Context, or null is
 * delivered when no Uri came back. The callback fires at most once per pick because it is cleared
 * after delivery, and reset drops both the activity and any pending callback.
 */
package com.velvefen.passbase_sdk.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class ImagePicker implements FilePicker {
   private final Context context;
   private Activity activity;
   private Function1<? super File, Unit> resultCallback;
   public static final ImagePicker.Factory factory = new ImagePicker.Factory(null);

   /**
    * Throws RuntimeException when attach has not run or reset has cleared the activity.
    */
   private final void ensureActivity() {
      if(this.activity == null) {
         throw new RuntimeException(ImagePicker.class.getSimpleName() + " not initialized :: activity is NULL");
      }
   }

   @Override
   public void reset() {
      this.activity = null;
      this.resultCallback = null;
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      Uri uri;
      // 1010 is the request code used when starting the image chooser
      if(requestCode == 1010) {
         // resultCode is not consulted; only whether a Uri came back decides between null and a
         // File.
         uri = data != null?data.getData():null;
         if(uri == null) {
            Function1<? super File, Unit> callback = this.resultCallback;
            if(callback != null) {
               callback.invoke(null);
            }
         } else {
            Function1<? super File, Unit> callback = this.resultCallback;
            if(callback != null) {
               callback.invoke(com.velvefen.passbase_sdk.camera.storage.AppDirectories.fileFromUri(this.context, uri));
            }
         }

         // Cleared for both outcomes, so a later result carrying code 1010 finds no callback.
         this.resultCallback = null;
      }

   }

   @Override
   public void attach(Activity activity) {
      Intrinsics.checkNotNullParameter(activity, "activity");
      this.activity = activity;
   }

   @Override
   public void pickImage(Function1<? super File, Unit> resultCallback) {
      Intrinsics.checkNotNullParameter(resultCallback, "resultCallback");
      this.ensureActivity();
      // Stored before launching so the result can reach it; a second pickImage before the result
      // replaces the first callback, which then never fires.
      this.resultCallback = resultCallback;
      Intent intent = new Intent("android.intent.action.GET_CONTENT");
      intent.setType("image/*");
      Activity current = this.activity;
      if(current != null) {
         current.startActivityForResult(intent, 1010);
      }

   }

   private ImagePicker(Context context) {
      this.context = context;
   }

   public ImagePicker(Context context, DefaultConstructorMarker marker) {
      this(context);
   }

   public static final class Factory {
      public final ImagePicker create(Context context) {
         Intrinsics.checkNotNullParameter(context, "context");
         return new ImagePicker(context, null);
      }

      private Factory() {
      }

      public Factory(DefaultConstructorMarker marker) {
         this();
      }
   }
}
