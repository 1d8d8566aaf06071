/*
 * Holds a document's kind, expiry date and country code, all nullable, and compares two instances
 * by the values of those three fields.
 */
package com.velvefen.passbase_sdk.capture;

import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

public final class DocumentInfo {
   private final String countryCode;
   private final Date dateOfExpire;
   private final DocumentKind type;

   public DocumentInfo(DocumentKind type, Date dateOfExpire, String countryCode) {
      this.type = type;
      this.dateOfExpire = dateOfExpire;
      this.countryCode = countryCode;
   }

   public final String getCountryCode() {
      return this.countryCode;
   }

   public final Date getDateOfExpire() {
      return this.dateOfExpire;
   }

   public final DocumentKind getType() {
      return this.type;
   }

   /**
    * The expiry compares through Date.equals, so two dates match only when they hold the same
    * millisecond time; kinds and country codes use their own equals, with null matching null.
    */
   public boolean equals(Object o) {
      if (this != o) {
         if (o instanceof DocumentInfo) {
            DocumentInfo other = (DocumentInfo)o;
            if (Intrinsics.areEqual(this.type, other.type) && Intrinsics.areEqual(this.dateOfExpire, other.dateOfExpire) && Intrinsics.areEqual(this.countryCode, other.countryCode)) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }

   /**
    * Computes (h(type) * 31 + h(dateOfExpire)) * 31 + h(countryCode), counting a null field as 0;
    * for example a null type and date with country code "a" (hash 97) gives 97.
    */
   public int hashCode() {
      DocumentKind type = this.type;
      int countryCodeHash = 0;
      int hash;
      if (type != null) {
         hash = type.hashCode();
      } else {
         hash = 0;
      }

      int typePart = hash * 31;
      Date dateOfExpire = this.dateOfExpire;
      if (dateOfExpire != null) {
         hash = dateOfExpire.hashCode();
      } else {
         hash = 0;
      }

      String countryCode = this.countryCode;
      if (countryCode != null) {
         countryCodeHash = countryCode.hashCode();
      }

      return (hash + typePart) * 31 + countryCodeHash;
   }

   /**
    * The text is labelled MBDocument(...) rather than with the class name.
    */
   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("MBDocument(type=");
      builder.append(this.type);
      builder.append(", dateOfExpire=");
      builder.append(this.dateOfExpire);
      builder.append(", countryCode=");
      builder.append(this.countryCode);
      builder.append(")");
      return builder.toString();
   }
}
