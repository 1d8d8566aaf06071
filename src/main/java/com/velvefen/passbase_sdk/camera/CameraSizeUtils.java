/*
 * Picks a camera output resolution by comparing the sizes a camera reports against the screen, and
 * also copies image planes into a byte array. getOutputSize reads the display size into a
 * SmartSize and caps it at the 1920x1080 default. It then walks the supported sizes from largest
 * area down and returns the first that fits on both sides. SmartSize keeps each size as a long and
 * a short side, so portrait and landscape compare alike. The class holds no mutable state, and
 * INSTANCE is its single shared object.
 */
package com.velvefen.passbase_sdk.camera;

import android.graphics.Point;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.util.Size;
import android.view.Display;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class CameraSizeUtils {
   public static final CameraSizeUtils INSTANCE = new CameraSizeUtils();
   private static final SmartSize defaultSize;

   static {
      defaultSize = new SmartSize(1920, 1080);
   }

   private CameraSizeUtils() {
   }

   private final SmartSize getDisplaySize(Display display) {
      Point point = new Point();
      display.getSize(point);
      return new SmartSize(point.x, point.y);
   }

   /**
    * Bit 8 of mask marks the fourth argument as omitted, which makes format null so sizes are
    * looked up by targetClass; the other arguments pass through as given and marker is ignored.
    */
   public static Size getOutputSize$default(CameraSizeUtils utils, Display display, CameraCharacteristics characteristics, Class targetClass, Integer format, int mask, Object marker) {
      if ((mask & 8) != 0) {
         format = null;
      }

      return utils.getOutputSize(display, characteristics, targetClass, format);
   }

   // Copies the Y plane followed by the V plane into one array.
   public final byte[] imageToBytes(Image imgYUV420) {
      Intrinsics.checkNotNullParameter(imgYUV420, "imgYUV420");
      ByteBuffer yBuffer = imgYUV420.getPlanes()[0].getBuffer();
      ByteBuffer vBuffer = imgYUV420.getPlanes()[2].getBuffer();
      // remaining() counts from each buffer's current position, and the get calls move those
      // positions to the end, so a second call on the same planes finds nothing left to copy.
      int ySize = yBuffer.remaining();
      int vSize = vBuffer.remaining();
      byte[] bytes = new byte[ySize + vSize];
      yBuffer.get(bytes, 0, ySize);
      vBuffer.get(bytes, ySize, vSize);
      return bytes;
   }

   // Returns the largest supported output size that fits within the display, capped at 1920x1080.
   public final <T> Size getOutputSize(Display display, CameraCharacteristics characteristics, Class<T> targetClass, Integer format) {
      Intrinsics.checkNotNullParameter(display, "display");
      Intrinsics.checkNotNullParameter(characteristics, "characteristics");
      Intrinsics.checkNotNullParameter(targetClass, "targetClass");
      SmartSize maxSize = this.getDisplaySize(display);
      int displayLongSide = maxSize.getLongSide();
      boolean fitsInDefault;
      // The display becomes the limit only when it is smaller than the default on both sides; a
      // 2400x1080 screen has long side 2400 >= 1920, so the limit becomes 1920x1080, while a
      // 1280x720 screen keeps 1280x720.
      if (displayLongSide >= defaultSize.getLongSide() || maxSize.getShortSide() >= defaultSize.getShortSide()) {
         fitsInDefault = false;
      } else {
         fitsInDefault = true;
      }

      if (!fitsInDefault) {
         maxSize = defaultSize;
      }

      Object configMap = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
      // Throws if the camera reports no stream configuration map.
      Intrinsics.checkNotNull(configMap);
      Intrinsics.checkNotNullExpressionValue(configMap, "characteristics.get(\n   \u2026IGURATION_MAP\n        )!!");
      StreamConfigurationMap map = (StreamConfigurationMap)configMap;
      if (format == null) {
         StreamConfigurationMap.isOutputSupportedFor(targetClass);
      } else {
         map.isOutputSupportedFor(format);
      }

      Size[] allSizes;
      // A non-null format selects sizes by image format constant; otherwise sizes are looked up
      // for targetClass.
      if (format == null) {
         allSizes = map.getOutputSizes(targetClass);
      } else {
         allSizes = map.getOutputSizes(format);
      }

      Intrinsics.checkNotNullExpressionValue(allSizes, "allSizes");
      // Sorted by ascending area through AreaComparator, then wrapped in SmartSize so each
      // candidate carries its long and short sides.
      Iterable sortedSizes = ArraysKt.sortedWith(allSizes, new AreaComparator());
      Collection smartSizes = new ArrayList(CollectionsKt.collectionSizeOrDefault(sortedSizes, 10));
      Iterator iterator = sortedSizes.iterator();

      while(iterator.hasNext()) {
         Size size = (Size)iterator.next();
         Intrinsics.checkNotNullExpressionValue(size, "it");
         smartSizes.add(new SmartSize(size.getWidth(), size.getHeight()));
      }

      // Reversing gives the largest area first, so the first candidate within the limit on both
      // sides is the biggest one that fits; with a 1920x1080 limit, 4032x3024 is skipped and
      // 1920x1080, if supported, is returned.
      Iterator candidates = CollectionsKt.reversed(smartSizes).iterator();

      while(candidates.hasNext()) {
         SmartSize candidate = (SmartSize)candidates.next();
         if (candidate.getLongSide() <= maxSize.getLongSide() && candidate.getShortSide() <= maxSize.getShortSide()) {
            return candidate.getSize();
         }
      }

      // Reached when no supported size fits within the limit, or the camera lists no sizes at all.
      throw new NoSuchElementException("Collection contains no element matching the predicate.");
   }

   /**
    * Pairs a Size with sides that ignore orientation: 1080x1920 and 1920x1080 both give long side
    * 1920 and short side 1080.
    */
   private static final class SmartSize {
      private int longSide;
      private Size size;
      private int shortSide;

      public SmartSize(int width, int height) {
         this.size = new Size(width, height);
         this.longSide = Math.max(this.size.getWidth(), this.size.getHeight());
         this.shortSide = Math.min(this.size.getWidth(), this.size.getHeight());
      }

      public final int getLongSide() {
         return this.longSide;
      }

      public final int getShortSide() {
         return this.shortSide;
      }

      public final Size getSize() {
         return this.size;
      }

      @Override
      public String toString() {
         // Prints long side by short side rather than width by height, so both orientations of a
         // size print the same.
         StringBuilder builder = new StringBuilder();
         builder.append("SmartSize(");
         builder.append(this.longSide);
         builder.append("x");
         builder.append(this.shortSide);
         builder.append(")");
         return builder.toString();
      }
   }
}
