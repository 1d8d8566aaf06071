package com.velvefen.passbase_sdk.camera;

import android.util.Size;

import java.util.Comparator;

import n.a0.c.r_2;

// Orders sizes by ascending area.
public final class AreaComparator<T> implements Comparator<T> {
   /**
    * Both arguments must be Size. For example, 1920x1080 (2,073,600) orders after 1600x1200
    * (1,920,000).
    */
   @Override
   public final int compare(T first, T second) {
      Size firstSize = (Size)first;
      r_2.d(firstSize, "it");
      Integer firstArea = firstSize.getHeight() * firstSize.getWidth();
      Size secondSize = (Size)second;
      r_2.d(secondSize, "it");
      return n.w.a.a(firstArea, secondSize.getHeight() * secondSize.getWidth());
   }
}
