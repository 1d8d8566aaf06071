/*
 * Describes one image file to upload: its path, whether it shows a back side, a name, and a
 * content type that defaults to image/png. copy and copy$default build a new instance with chosen
 * fields replaced and leave the original unchanged. Equality compares all four fields.
 */
package com.velvefen.passbase_sdk.capture;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class UploadImage {
   private final String contentType;
   private final boolean isBack;
   private final String name;
   private final String path;

   /**
    * path, name and contentType must be non-null; Kotlin's checks throw before any field is
    * assigned.
    */
   public UploadImage(String path, boolean isBack, String name, String contentType) {
      Intrinsics.checkNotNullParameter(path, "path");
      Intrinsics.checkNotNullParameter(name, "name");
      Intrinsics.checkNotNullParameter(contentType, "contentType");
      this.path = path;
      this.isBack = isBack;
      this.name = name;
      this.contentType = contentType;
   }

   /**
    * Only mask bit 8 has an effect here, substituting image/png for contentType; the other
    * arguments are used as given.
    */
   public UploadImage(String path, boolean isBack, String name, String contentType, int mask, DefaultConstructorMarker marker) {
      this(path, isBack, name, (mask & 8) != 0 ? "image/png" : contentType);
   }

   /**
    * Each mask bit keeps one field of image instead of the passed argument: 1 for path, 2 for
    * isBack, 4 for name and 8 for contentType. For example mask 13 with isBack true returns a copy
    * that differs from image only by being marked as a back side.
    */
   public static UploadImage copy$default(UploadImage image, String path, boolean isBack, String name, String contentType, int mask, Object unused) {
      if ((mask & 1) != 0) {
         path = image.path;
      }

      if ((mask & 2) != 0) {
         isBack = image.isBack;
      }

      if ((mask & 4) != 0) {
         name = image.name;
      }

      if ((mask & 8) != 0) {
         contentType = image.contentType;
      }

      return image.copy(path, isBack, name, contentType);
   }

   public final UploadImage copy(String path, boolean isBack, String name, String contentType) {
      Intrinsics.checkNotNullParameter(path, "path");
      Intrinsics.checkNotNullParameter(name, "name");
      Intrinsics.checkNotNullParameter(contentType, "contentType");
      return new UploadImage(path, isBack, name, contentType);
   }

   public final String getContentType() {
      return this.contentType;
   }

   public final String getName() {
      return this.name;
   }

   public final String getPath() {
      return this.path;
   }

   public boolean equals(Object o) {
      if (this != o) {
         if (o instanceof UploadImage) {
            UploadImage other = (UploadImage)o;
            if (Intrinsics.areEqual(this.path, other.path) && this.isBack == other.isBack && Intrinsics.areEqual(this.name, other.name) && Intrinsics.areEqual(this.contentType, other.contentType)) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }

   public final boolean isBack() {
      return this.isBack;
   }

   /**
    * Computes ((h(path) * 31 + b) * 31 + h(name)) * 31 + h(contentType), where b is 1 for a back
    * side and 0 otherwise.
    */
   public int hashCode() {
      int result;
      String path = this.path;
      if (path != null) {
         result = path.hashCode();
      } else {
         result = 0;
      }

      result *= 31;
      if (this.isBack) {
         result += 1;
      }

      result *= 31;
      String name = this.name;
      if (name != null) {
         result += name.hashCode();
      }

      result *= 31;
      String contentType = this.contentType;
      if (contentType != null) {
         result += contentType.hashCode();
      }

      return result;
   }

   /**
    * Prints the fields as label: value pairs, for example path: p, isBack: false, name: n,
    * contentType: image/png.
    */
   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("path: ");
      builder.append(this.path);
      builder.append(", isBack: ");
      builder.append(this.isBack);
      builder.append(", name: ");
      builder.append(this.name);
      builder.append(", contentType: ");
      builder.append(this.contentType);
      return builder.toString();
   }
}
