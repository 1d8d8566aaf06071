/*
 * Searches an array of document types by id, comparing each type's id with the requested id after
 * both pass through ColorParser.normalize. Each search is linear and takes the first match, so ids
 * that are equal after normalizing resolve to the earliest entry. When nothing matches,
 * findLocalizedName returns null and isBackNeeded returns false. selectDocument clears the
 * reversible flag on every entry before setting it on the match, which leaves at most one entry
 * reversible.
 */
package com.velvefen.passbase_sdk.capture;

import android.content.Context;

import com.velvefen.passbase_sdk.util.ColorParser;

import kotlin.jvm.internal.Intrinsics;

public final class DocumentTypeUtils {
   public static final String findLocalizedName(DocumentType[] documentTypes, Context context, String id) {
      Intrinsics.checkNotNullParameter(documentTypes, "$this$getName");
      Intrinsics.checkNotNullParameter(context, "context");
      int length = documentTypes.length;
      DocumentType found = null;
      int index = 0;

      while(true) {
         if (index < length) {
            DocumentType candidate = documentTypes[index];
            String candidateId = ColorParser.normalize(candidate.getId());
            String wantedId = null;
            // A null id is not normalized; it then matches only a candidate whose normalized id is
            // null.
            if (id != null) {
               wantedId = ColorParser.normalize(id);
            }

            if (!Intrinsics.areEqual(candidateId, wantedId)) {
               ++index;
               continue;
            }

            found = candidate;
         }

         String name;
         if (found != null) {
            name = found.getLocalizedName(context);
            if (name != null) {
               return name;
            }
         }

         // Reached when no type matches, so the caller gets null rather than an exception.
         name = null;
         return name;
      }
   }

   /**
    * Returns the first matching type's needBack flag, or false if no type matches.
    */
   public static final boolean isBackNeeded(DocumentType[] documentTypes, String id) {
      Intrinsics.checkNotNullParameter(documentTypes, "$this$isNeedBack");
      int length = documentTypes.length;
      DocumentType found = null;
      int index = 0;

      while(true) {
         if (index < length) {
            DocumentType candidate = documentTypes[index];
            String candidateId = ColorParser.normalize(candidate.getId());
            String wantedId = null;
            if (id != null) {
               wantedId = ColorParser.normalize(id);
            }

            if (!Intrinsics.areEqual(candidateId, wantedId)) {
               ++index;
               continue;
            }

            found = candidate;
         }

         if (found != null) {
            return found.isNeedBack();
         }

         return false;
      }
   }

   public static final void selectDocument(DocumentType[] documentTypes, String id) {
      Intrinsics.checkNotNullParameter(documentTypes, "$this$setUserChooseDocument");
      Intrinsics.checkNotNullParameter(id, "id");
      int length = documentTypes.length;

      int index;
      // This clearing pass runs even when no entry matches, so an unknown id leaves every entry
      // not reversible.
      for(index = 0; index < length; ++index) {
         DocumentType documentType = documentTypes[index];
         documentType.setReversible(false);
      }

      length = documentTypes.length;
      DocumentType found = null;
      index = 0;

      while(true) {
         if (index < length) {
            DocumentType candidate = documentTypes[index];
            if (!Intrinsics.areEqual(ColorParser.normalize(candidate.getId()), ColorParser.normalize(id))) {
               ++index;
               continue;
            }

            found = candidate;
         }

         if (found != null) {
            found.setReversible(true);
         }

         return;
      }
   }
}
