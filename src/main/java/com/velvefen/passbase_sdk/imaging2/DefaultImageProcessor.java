/*
 * Blurs bitmaps, turns them upright and downsizes them, and saves them to local storage. Instances
 * come from Factory.create with a Context. fileDataSource and logManager must then be set before
 * blur, normalize or saveBitmap is called, because each of these first calls checkDependencies and
 * otherwise throws a RuntimeException. saveBitmap rotates the bitmap, scales its longer side to
 * 1500 pixels, stores it through LocalStore and passes the returned string and the before and
 * after sizes in megabytes to a callback.
 */
package com.velvefen.passbase_sdk.imaging2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.velvefen.passbase_sdk.analytics.LogManager;
import com.velvefen.passbase_sdk.storage.local.LocalStore;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;
import kotlin.Unit;

public final class DefaultImageProcessor implements ImageProcessor {
   /**
    * Callers build instances through Factory.create; the Context kept by the constructor is used
    * only to create RenderScript in blur.
    */
   public static final Factory Companion = new Factory(null);
   public LocalStore fileDataSource;
   private final Context context;
   public LogManager logManager;

   private DefaultImageProcessor(Context context) {
      this.context = context;
   }

   /**
    * The marker argument is ignored; this constructor only lets Factory reach the private one.
    */
   public DefaultImageProcessor(Context context, DefaultConstructorMarker marker) {
      this(context);
   }

   private final void checkDependencies() {
      // Either unset dependency fails here with the message "DefaultImageProcessor dependency not
      // set".
      if (this.fileDataSource == null || this.logManager == null) {
         StringBuilder message = new StringBuilder();
         message.append(DefaultImageProcessor.class.getSimpleName());
         message.append(" dependency not set");
         throw new RuntimeException(message.toString());
      }
   }

   private final Bitmap scaleBitmap(Bitmap bitmap, float maxSide) {
      // The smaller of the two ratios keeps the aspect ratio and makes the longer side equal
      // maxSide; 3000x2000 with maxSide 1500 gives ratios 0.5 and 0.75, scale 0.5, result
      // 1500x1000. The scale is not capped at 1, so smaller images are enlarged.
      float scale = RangesKt.coerceAtMost(maxSide / (float)bitmap.getWidth(), maxSide / (float)bitmap.getHeight());
      Bitmap scaled = Bitmap.createScaledBitmap(bitmap, MathKt.roundToInt((float)bitmap.getWidth() * scale), MathKt.roundToInt(scale * (float)bitmap.getHeight()), false);
      Intrinsics.checkNotNullExpressionValue(scaled, "Bitmap.createScaledBitma…ge, width, height, false)");
      return scaled;
   }

   @Override
   public Bitmap blur(Bitmap bitmap) {
      this.checkDependencies();
      if (bitmap != null) {
         // Width and height are passed unchanged, so no resizing takes place here.
         Bitmap scaled = Bitmap.createScaledBitmap(bitmap, MathKt.roundToInt((float)bitmap.getWidth()), MathKt.roundToInt((float)bitmap.getHeight()), false);
         bitmap = Bitmap.createBitmap(scaled);
         RenderScript renderScript = RenderScript.create(this.context);
         ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
         Allocation input = Allocation.createFromBitmap(renderScript, scaled);
         Allocation output = Allocation.createFromBitmap(renderScript, bitmap);
         // ScriptIntrinsicBlur accepts radii above 0 and up to 25 pixels.
         blurScript.setRadius(8.0F);
         blurScript.setInput(input);
         blurScript.forEach(output);
         output.copyTo(bitmap);
         // Native RenderScript resources are released only after copyTo has written the blurred
         // pixels back into bitmap.
         input.destroy();
         output.destroy();
         blurScript.destroy();
         renderScript.destroy();
      }

      // A null input skips all work and returns null.
      return bitmap;
   }

   @Override
   public void saveBitmap(Bitmap bitmap, String name, Function3<? super String, ? super Double, ? super Double, Unit> onDone) {
      Intrinsics.checkNotNullParameter(bitmap, "bitmap");
      Intrinsics.checkNotNullParameter(name, "name");
      Intrinsics.checkNotNullParameter(onDone, "onDone");
      this.checkDependencies();
      // An empty bitmap, or a blank name, reports an empty path and zero sizes
      // without saving.
      if (bitmap.getByteCount() != 0 && !StringsKt.isBlank(name)) {
         LogManager logger = this.logManager;
         if (logger == null) {
            Intrinsics.throwUninitializedPropertyAccessException("logManager");
            throw null;
         }

         StringBuilder message = new StringBuilder();
         message.append("Bitmap save ");
         message.append(name);
         logger.logCrash(message.toString());
         Matrix matrix = new Matrix();
         // The bitmap is turned 90 degrees whatever its current orientation, before it is scaled
         // to 1500 on its longer side.
         matrix.postRotate(90.0F);
         Bitmap outBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
         Intrinsics.checkNotNullExpressionValue(outBitmap, "outBitmap");
         Bitmap scaled = this.scaleBitmap(outBitmap, 1500.0F);
         // Megabytes are decimal and count in-memory pixel bytes, not file size; a 4000x3000
         // ARGB_8888 bitmap holds 48,000,000 bytes, giving 48.0.
         double originalMegabytes = (double)bitmap.getByteCount() / 1000000.0D;
         double scaledMegabytes = (double)scaled.getByteCount() / 1000000.0D;
         LocalStore store = this.fileDataSource;
         if (store == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fileDataSource");
            throw null;
         }

         // The callback receives the string returned by store.saveBitmap, then the original and
         // the scaled megabytes, in that order.
         onDone.invoke(store.saveBitmap(scaled, name), originalMegabytes, scaledMegabytes);
      } else {
         onDone.invoke("", 0.0D, 0.0D);
      }

   }

   @Override
   public Bitmap normalize(Bitmap bitmap) {
      this.checkDependencies();
      if (bitmap == null) {
         return null;
      } else if (bitmap.getWidth() <= bitmap.getHeight()) {
         bitmap = this.scaleBitmap(bitmap, 1080.0F);
      } else {
         Matrix matrix = new Matrix();
         matrix.postRotate(90.0F);
         Bitmap scaled = this.scaleBitmap(bitmap, 1080.0F);
         bitmap = Bitmap.createBitmap(scaled, 0, 0, scaled.getWidth(), scaled.getHeight(), matrix, true);
      }

      return bitmap;
   }

   /**
    * Rejects null; both setters must run before any processing method.
    */
   public final void setFileDataSource(LocalStore fileDataSource) {
      Intrinsics.checkNotNullParameter(fileDataSource, "<set-?>");
      this.fileDataSource = fileDataSource;
   }

   public final void setLogManager(LogManager logManager) {
      Intrinsics.checkNotNullParameter(logManager, "<set-?>");
      this.logManager = logManager;
   }

   public static final class Factory {
      private Factory() {
      }

      public Factory(DefaultConstructorMarker marker) {
         this();
      }

      /**
       * Each call returns a new processor with no dependencies set.
       */
      public final DefaultImageProcessor create(Context context) {
         Intrinsics.checkNotNullParameter(context, "context");
         return new DefaultImageProcessor(context, null);
      }
   }
}
