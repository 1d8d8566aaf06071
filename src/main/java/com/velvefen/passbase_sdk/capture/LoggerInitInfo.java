/*
 * Holds a project id, slug, environment and a JSON feature object, each of them optional, with
 * value equality over all four and a readable toString.
 */
package com.velvefen.passbase_sdk.capture;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class LoggerInitInfo {
   private final String environment;
   private final JSONObject features;
   private final String projectId;
   private final String slug;

   /**
    * Mask 15 sets bits 1, 2, 4 and 8, so every field starts null.
    */
   public LoggerInitInfo() {
      this(null, null, null, null, 15, null);
   }

   public LoggerInitInfo(String projectId, String slug, String environment, JSONObject features) {
      this.projectId = projectId;
      this.slug = slug;
      this.environment = environment;
      this.features = features;
   }

   /**
    * Each mask bit replaces the matching argument with null: 1 for projectId, 2 for slug, 4 for
    * environment and 8 for features.
    */
   public LoggerInitInfo(String projectId, String slug, String environment, JSONObject features, int mask, DefaultConstructorMarker marker) {
      this((mask & 1) != 0 ? null : projectId, (mask & 2) != 0 ? null : slug, (mask & 4) != 0 ? null : environment, (mask & 8) != 0 ? null : features);
   }

   public final String getEnvironment() {
      return this.environment;
   }

   public final JSONObject getFeatures() {
      return this.features;
   }

   public final String getProjectId() {
      return this.projectId;
   }

   public final String getSlug() {
      return this.slug;
   }

   /**
    * org.json's JSONObject does not override equals, so features match only when both refer to the
    * same object or both are null; two infos built from equal but separate JSON objects are
    * unequal.
    */
   public boolean equals(Object o) {
      if (this != o) {
         if (o instanceof LoggerInitInfo) {
            LoggerInitInfo other = (LoggerInitInfo)o;
            if (Intrinsics.areEqual(this.projectId, other.projectId) && Intrinsics.areEqual(this.slug, other.slug) && Intrinsics.areEqual(this.environment, other.environment) && Intrinsics.areEqual(this.features, other.features)) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }

   /**
    * Folds the four hashes as ((h(projectId) * 31 + h(slug)) * 31 + h(environment)) * 31 +
    * h(features), counting null as 0; for example slug "a" (hash 97) alone gives 97 * 31 * 31 =
    * 93217.
    */
   public int hashCode() {
      String value = this.projectId;
      int environmentHash = 0;
      int hash;
      if (value != null) {
         hash = value.hashCode();
      } else {
         hash = 0;
      }

      int projectIdPart = hash * 31;
      value = this.slug;
      if (value != null) {
         hash = value.hashCode();
      } else {
         hash = 0;
      }

      value = this.environment;
      if (value != null) {
         environmentHash = value.hashCode();
      }

      JSONObject features = this.features;
      int featuresHash;
      if (features != null) {
         featuresHash = features.hashCode();
      } else {
         featuresHash = 0;
      }

      return featuresHash + ((hash + projectIdPart) * 31 + environmentHash) * 31;
   }

   /**
    * The features object is printed with its own toString, which renders its JSON text.
    */
   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("LoggerInitInfo(projectId=");
      builder.append(this.projectId);
      builder.append(", slug=");
      builder.append(this.slug);
      builder.append(", environment=");
      builder.append(this.environment);
      builder.append(", features=");
      builder.append(this.features);
      builder.append(")");
      return builder.toString();
   }
}
