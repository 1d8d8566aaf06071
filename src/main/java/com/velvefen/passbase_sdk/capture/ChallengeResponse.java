/*
 * Holds a challenge's id, type and optional validation parameters, all nullable, and compares two
 * instances by the values of those three fields.
 */
package com.velvefen.passbase_sdk.capture;

import kotlin.jvm.internal.Intrinsics;

public final class ChallengeResponse {
   private String id;
   private ValidationParams parameters;
   private String type;

   public ChallengeResponse(String id, String type, ValidationParams parameters) {
      this.id = id;
      this.type = type;
      this.parameters = parameters;
   }

   public final String getId() {
      return this.id;
   }

   public final ValidationParams getParameters() {
      return this.parameters;
   }

   public final String getType() {
      return this.type;
   }

   /**
    * Two responses are equal when id, type and parameters each match, with null matching null;
    * parameters compare through ValidationParams.equals, so they match by their own field values.
    */
   public boolean equals(Object o) {
      if (this != o) {
         if (o instanceof ChallengeResponse) {
            ChallengeResponse other = (ChallengeResponse)o;
            if (Intrinsics.areEqual(this.id, other.id) && Intrinsics.areEqual(this.type, other.type) && Intrinsics.areEqual(this.parameters, other.parameters)) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }

   /**
    * Combines the field hashes as (h(id) * 31 + h(type)) * 31 + h(parameters), counting a null
    * field as 0; for example id "a" (hash 97) with the rest null gives 97 * 31 * 31 = 93217.
    */
   public int hashCode() {
      String value = this.id;
      int parametersHash = 0;
      int hash;
      if (value != null) {
         hash = value.hashCode();
      } else {
         hash = 0;
      }

      int idPart = hash * 31;
      value = this.type;
      if (value != null) {
         hash = value.hashCode();
      } else {
         hash = 0;
      }

      ValidationParams parameters = this.parameters;
      if (parameters != null) {
         parametersHash = parameters.hashCode();
      }

      return parametersHash + (hash + idPart) * 31;
   }

   /**
    * The text starts with GetChallengeResponse( rather than the class name, for example
    * GetChallengeResponse(id=null, type=null, parameters=null).
    */
   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("GetChallengeResponse(id=");
      builder.append(this.id);
      builder.append(", type=");
      builder.append(this.type);
      builder.append(", parameters=");
      builder.append(this.parameters);
      builder.append(")");
      return builder.toString();
   }
}
