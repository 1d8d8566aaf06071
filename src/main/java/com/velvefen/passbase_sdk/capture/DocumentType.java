/*
 * Describes one document option: a fixed id, a string resource for its display name, and fixed
 * flags for whether a back side is needed and whether the option is available. The selected and
 * reversible flags can be changed after construction, and verifiable is set once at construction.
 * getLocalizedName resolves the name resource against a Context at call time, so the text follows
 * that Context's current configuration.
 */
package com.velvefen.passbase_sdk.capture;

import android.content.Context;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DocumentType {
   private final boolean available;
   private final String id;
   private final int nameResId;
   private final boolean needBack;
   private boolean reversible;
   private boolean selected;
   private boolean verifiable;

   /**
    * The id must be non-null or Kotlin's check throws; isBackNeeded is stored as needBack and read
    * back through isNeedBack.
    */
   public DocumentType(String id, int priority, int supportedBacksides, boolean isBackNeeded, boolean available, int nameResId, boolean selected, boolean verifiable, boolean reversible) {
      Intrinsics.checkNotNullParameter(id, "id");
      this.id = id;
      this.needBack = isBackNeeded;
      this.available = available;
      this.nameResId = nameResId;
      this.selected = selected;
      this.verifiable = verifiable;
      this.reversible = reversible;
   }

   public DocumentType(String id, int priority, int supportedBacksides, boolean isBackNeeded, boolean available, int nameResId, boolean selected, boolean verifiable, boolean reversible, int mask, DefaultConstructorMarker marker) {
      // Mask bit 256 replaces the given reversible value with false; every other argument passes
      // through unchanged.
      this(id, priority, supportedBacksides, isBackNeeded, available, nameResId, selected, verifiable, (mask & 256) != 0 ? false : reversible);
   }

   public final boolean isSelected() {
      return this.selected;
   }

   public final boolean isAvailable() {
      return this.available;
   }

   public final String getId() {
      return this.id;
   }

   public final boolean isNeedBack() {
      return this.needBack;
   }

   public final boolean isVerifiable() {
      return this.verifiable;
   }

   public final boolean isReversible() {
      return this.reversible;
   }

   /**
    * Throws Resources.NotFoundException if nameResId does not name a string resource.
    */
   public final String getLocalizedName(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      String name = context.getString(this.nameResId);
      Intrinsics.checkNotNullExpressionValue(name, "context.getString(stringRes)");
      return name;
   }

   public final void setSelected(boolean selected) {
      this.selected = selected;
   }

   public final void setReversible(boolean reversible) {
      this.reversible = reversible;
   }
}
