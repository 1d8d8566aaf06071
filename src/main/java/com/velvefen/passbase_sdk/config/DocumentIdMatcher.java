/*
 * Predicate built fresh for each removal call and holding the id to match. Intrinsics.areEqual
 * makes the comparison tolerate nulls: a null documentId matches scans whose id is null.
 */
package com.velvefen.passbase_sdk.config;

import com.velvefen.passbase_sdk.capture.ScanResult;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Predicate for SessionConfig.removeDocumentsWithId. The Object overload casts, so a non-ScanResult
 * item throws ClassCastException.
 */
final class DocumentIdMatcher extends Lambda implements Function1 {
   final String documentId;

   /**
    * super(1) declares to the Kotlin Lambda base that the function takes one argument.
    */
   DocumentIdMatcher(String documentId) {
      super(1);
      this.documentId = documentId;
   }

   public final boolean invoke(ScanResult it) {
      return Intrinsics.areEqual(it.getId(), this.documentId);
   }

   @Override
   public Object invoke(Object item) {
      return this.invoke((ScanResult) item);
   }
}
