/*
 * Holds a scan's id, the images to upload, the OCR text and a completion flag, with value equality
 * over all four fields.
 */
package com.velvefen.passbase_sdk.capture;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ScanResult {
   private boolean complete;
   private String id;
   private List<UploadImage> imageData;
   private String ocrData;

   /**
    * id, imageData and ocrData must be non-null; the list reference is stored as given, so later
    * changes the caller makes to that list show through here.
    */
   public ScanResult(String id, List<UploadImage> imageData, String ocrData, boolean complete) {
      Intrinsics.checkNotNullParameter(id, "id");
      Intrinsics.checkNotNullParameter(imageData, "imageData");
      Intrinsics.checkNotNullParameter(ocrData, "ocrData");
      this.id = id;
      this.imageData = imageData;
      this.ocrData = ocrData;
      this.complete = complete;
   }

   public final String getId() {
      return this.id;
   }

   public final List<UploadImage> getImageData() {
      return this.imageData;
   }

   public final String getOcrData() {
      return this.ocrData;
   }

   public final boolean isComplete() {
      return this.complete;
   }

   /**
    * imageData compares with List.equals, which matches element by element through
    * UploadImage.equals, so the order of the images matters.
    */
   public boolean equals(Object o) {
      if (this != o) {
         if (o instanceof ScanResult) {
            ScanResult other = (ScanResult)o;
            if (Intrinsics.areEqual(this.id, other.id) && Intrinsics.areEqual(this.imageData, other.imageData) && Intrinsics.areEqual(this.ocrData, other.ocrData) && this.complete == other.complete) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }

   /**
    * complete adds 1 when true and 0 when false, unlike Boolean.hashCode; for example id "a" (hash
    * 97), an empty list (hash 1), empty ocrData and complete true give ((97 * 31 + 1) * 31 + 0) *
    * 31 + 1 = 2890689.
    */
   public int hashCode() {
      int result;
      String id = this.id;
      if (id != null) {
         result = id.hashCode();
      } else {
         result = 0;
      }

      result *= 31;
      List<UploadImage> imageData = this.imageData;
      if (imageData != null) {
         result += imageData.hashCode();
      }

      result *= 31;
      String ocrData = this.ocrData;
      if (ocrData != null) {
         result += ocrData.hashCode();
      }

      result *= 31;
      if (this.complete) {
         result += 1;
      }

      return result;
   }

   /**
    * complete is left out of the text.
    */
   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("id: ");
      builder.append(this.id);
      builder.append(", imageData: ");
      builder.append(this.imageData);
      builder.append(", ocrData: ");
      builder.append(this.ocrData);
      return builder.toString();
   }
}
