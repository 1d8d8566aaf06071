package com.velvefen.passbase_sdk.config;

import com.velvefen.passbase_sdk.capture.ScanResult;

import n.a0.b.l_2;
import n.a0.c.s_2;

/**
 * Stateless, so one shared INSTANCE serves every call. It matches on ScanResult.isComplete().
 */
final class DocumentFlagFilter extends s_2 implements l_2 {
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
