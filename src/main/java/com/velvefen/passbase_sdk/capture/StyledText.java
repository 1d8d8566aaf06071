/*
 * Pairs an optional text key and value with a TextRole and an optional Typeface that can be set
 * later; the companion's parseRole maps a role name to its TextRole.
 */
package com.velvefen.passbase_sdk.capture;

import android.graphics.Typeface;

import com.velvefen.passbase_sdk.util.ColorParser;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class StyledText {
   public static final StyledText.Companion Companion = new StyledText.Companion(null);
   private final String key;
   private final TextRole role;
   private final String text;
   private Typeface typeface;

   /**
    * role must be non-null and is checked under the parameter name scope; key and text may be
    * null.
    */
   public StyledText(String key, String text, TextRole role, Typeface typeface) {
      Intrinsics.checkNotNullParameter(role, "scope");
      this.key = key;
      this.text = text;
      this.role = role;
      this.typeface = typeface;
   }

   /**
    * Mask bit 8 drops the given typeface and leaves it null.
    */
   public StyledText(String key, String text, TextRole role, Typeface typeface, int mask, DefaultConstructorMarker marker) {
      this(key, text, role, (mask & 8) != 0 ? null : typeface);
   }

   public final String getText() {
      return this.text;
   }

   public final TextRole getRole() {
      return this.role;
   }

   public final Typeface getTypeface() {
      return this.typeface;
   }

   public final String getKey() {
      return this.key;
   }

   public final void setTypeface(Typeface typeface) {
      this.typeface = typeface;
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      /**
       * After ColorParser.normalize, only the exact strings title, subtitle and button map to a
       * role; anything else returns null rather than throwing. The switch picks a branch by the
       * string's hash and then checks equals, so a different string that shares one of those
       * hashes still yields null.
       */
      public final TextRole parseRole(String name) {
         Intrinsics.checkNotNullParameter(name, "p");
         String normalized = ColorParser.normalize(name);
         TextRole role;
         switch(normalized.hashCode()) {
         case -2060497896:
            if (normalized.equals("subtitle")) {
               role = TextRole.SUBTITLE;
            } else {
               role = null;
            }
            break;
         case -1377687758:
            if (normalized.equals("button")) {
               role = TextRole.BUTTON;
            } else {
               role = null;
            }
            break;
         case 110371416:
            if (normalized.equals("title")) {
               role = TextRole.TITLE;
            } else {
               role = null;
            }
            break;
         default:
            role = null;
         }

         return role;
      }
   }
}
