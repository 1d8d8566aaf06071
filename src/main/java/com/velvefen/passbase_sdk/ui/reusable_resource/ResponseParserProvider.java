/*
 * A shared no-argument function whose invoke returns the ResponseParser held by the SdkGlobals
 * graph at that moment, not when the singleton is created.
 */
package com.velvefen.passbase_sdk.ui.reusable_resource;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.parsing.ResponseParser;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ResponseParserProvider extends Lambda<ResponseParser> implements Function0<ResponseParser> {
   public static final ResponseParserProvider INSTANCE = new ResponseParserProvider();

   ResponseParserProvider() {
      // The 0 is the function's arity, matching Function0's invoke.
      super(0);
   }

   @Override
   public final ResponseParser invoke() {
      return SdkGlobals.getGraph().getResponseParser();
   }
}
