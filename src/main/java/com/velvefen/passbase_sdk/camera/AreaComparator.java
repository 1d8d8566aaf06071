/*
 * Compares two elements as android Size values by width times height, so a sort with it puts
 * smaller areas first; each element is cast to Size, so any other type fails with a cast error.
 */
package com.velvefen.passbase_sdk.camera;

import android.util.Size;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.Intrinsics;

// Orders sizes by ascending area.
public final class AreaComparator<T> implements Comparator<T> {
   @Override
   public final int compare(T first, T second) {
      Size firstSize = (Size)first;
      Intrinsics.checkNotNullExpressionValue(firstSize, "it");
      Integer firstArea = firstSize.getHeight() * firstSize.getWidth();
      Size secondSize = (Size)second;
      Intrinsics.checkNotNullExpressionValue(secondSize, "it");
      // compareValues on the two boxed areas returns a negative, zero or positive result; 640x480
      // and 480x640 have the same area and compare as zero.
      return ComparisonsKt.compareValues(firstArea, secondSize.getHeight() * secondSize.getWidth());
   }
}
