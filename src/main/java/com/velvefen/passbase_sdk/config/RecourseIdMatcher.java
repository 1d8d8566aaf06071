package com.velvefen.passbase_sdk.config;

import com.velvefen.passbase_sdk.capture.ScanResult;

import n.a0.b.l_2;
import n.a0.c.r_2;
import n.a0.c.s_2;

/**
 * Predicate for SessionConfig.containsRecourseId. The Object overload casts, so a non-ScanResult
 * item throws ClassCastException.
 */
final class RecourseIdMatcher extends s_2 implements l_2 {
   final String recourseId;

   RecourseIdMatcher(String recourseId) {
      super(1);
      this.recourseId = recourseId;
   }

   public final boolean invoke(ScanResult it) {
      return r_2.a(it.getId(), this.recourseId);
   }

   @Override
   public Object invoke(Object item) {
      return this.invoke((ScanResult) item);
   }
}
