/*
 * Stateless predicate, shared through INSTANCE, that SessionConfig.removeCompleteDocuments uses to
 * match each ScanResult whose isComplete() returns true; the Object overload casts and boxes the
 * result.
 */
package com.velvefen.passbase_sdk.config;

import com.velvefen.passbase_sdk.capture.ScanResult;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class DocumentFlagFilter extends Lambda implements Function1 {
   public static final DocumentFlagFilter INSTANCE = new DocumentFlagFilter();

   DocumentFlagFilter() {
      super(1);
   }

   public final boolean invoke(ScanResult it) {
      return it.isComplete();
   }

   @Override
   public Object invoke(Object item) {
      return this.invoke((ScanResult) item);
   }
}
