/*
 * Serializable record of a session id, a type and a verified flag that can be changed later.
 */
package com.velvefen.passbase_sdk.capture;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SessionInfo implements Serializable {
   private String id;
   private boolean verified;
   private String type;

   public SessionInfo() {
      // Mask 7 applies every default: an empty id, an empty type and verified set to true.
      this(null, null, false, 7, null);
   }

   /**
    * id and type must be non-null, which is why the defaulting constructor substitutes empty
    * strings rather than null for missing values.
    */
   public SessionInfo(String id, String type, boolean verified) {
      Intrinsics.checkNotNullParameter(id, "id");
      Intrinsics.checkNotNullParameter(type, "type");
      this.id = id;
      this.type = type;
      this.verified = verified;
   }

   public SessionInfo(String id, String type, boolean verified, int mask, DefaultConstructorMarker marker) {
      this((mask & 1) != 0 ? "" : id, (mask & 2) != 0 ? "" : type, (mask & 4) != 0 ? true : verified);
   }

   public final String getId() {
      return this.id;
   }

   public final String getType() {
      return this.type;
   }

   public final boolean isVerified() {
      return this.verified;
   }

   public final void setVerified(boolean verified) {
      this.verified = verified;
   }
}
