package com.velvefen.passbase_sdk.config;

import com.velvefen.passbase_sdk.capture.ScanResult;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Predicate for SessionConfig.containsRecourseId. The Object overload casts, so a non-ScanResult
 * item throws ClassCastException.
 */
final class RecourseIdMatcher extends Lambda implements Function1 {
   final String recourseId;

   RecourseIdMatcher(String recourseId) {
      super(1);
      this.recourseId = recourseId;
   }

   public final boolean invoke(ScanResult it) {
      return Intrinsics.areEqual(it.getId(), this.recourseId);
   }

   @Override
   public Object invoke(Object item) {
      return this.invoke((ScanResult) item);
   }
}
