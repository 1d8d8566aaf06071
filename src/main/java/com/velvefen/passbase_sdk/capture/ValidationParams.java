/*
 * Holds optional validation settings, namely a distance string, an integer timeout and a duration,
 * with value equality over all three; isConfigured reports whether all three were supplied.
 */
package com.velvefen.passbase_sdk.capture;

import kotlin.jvm.internal.Intrinsics;

public final class ValidationParams {
   private String distance;
   private Integer timeout;
   private Double validationDuration;

   public ValidationParams(String distance, Integer timeout, Double validationDuration) {
      this.distance = distance;
      this.timeout = timeout;
      this.validationDuration = validationDuration;
   }

   public final String getDistance() {
      return this.distance;
   }

   public final Integer getTimeout() {
      return this.timeout;
   }

   public final Double getValidationDuration() {
      return this.validationDuration;
   }

   /**
    * True only when distance, timeout and validationDuration are all non-null; a zero timeout or
    * an empty distance still counts as configured.
    */
   public final boolean isConfigured() {
      boolean configured = false;
      if (this.distance != null && this.timeout != null && this.validationDuration != null) {
         configured = true;
      }

      return configured;
   }

   public boolean equals(Object o) {
      if (this != o) {
         if (o instanceof ValidationParams) {
            ValidationParams other = (ValidationParams)o;
            // Durations compare through Double.equals, so two NaN values match while 0.0 and -0.0
            // do not.
            if (Intrinsics.areEqual(this.distance, other.distance) && Intrinsics.areEqual(this.timeout, other.timeout) && Intrinsics.areEqual(this.validationDuration, other.validationDuration)) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }

   /**
    * Computes (h(distance) * 31 + h(timeout)) * 31 + h(validationDuration), counting null as 0;
    * for example a timeout of 5 alone gives 5 * 31 = 155, since Integer.hashCode is the value
    * itself.
    */
   public int hashCode() {
      String distance = this.distance;
      int durationHash = 0;
      int hash;
      if (distance != null) {
         hash = distance.hashCode();
      } else {
         hash = 0;
      }

      int distancePart = hash * 31;
      Integer timeout = this.timeout;
      if (timeout != null) {
         hash = timeout.hashCode();
      } else {
         hash = 0;
      }

      Double validationDuration = this.validationDuration;
      if (validationDuration != null) {
         durationHash = validationDuration.hashCode();
      }

      return (hash + distancePart) * 31 + durationHash;
   }

   /**
    * Fields are separated by spaces, as in distance:null timeout:5 validationDuration:null.
    */
   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("distance:");
      builder.append(this.distance);
      builder.append(" timeout:");
      builder.append(this.timeout);
      builder.append(" validationDuration:");
      builder.append(this.validationDuration);
      return builder.toString();
   }
}
