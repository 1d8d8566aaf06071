package com.velvefen.passbase_sdk.ui.uploading;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.parsing.ResponseParser;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Lazy initializer for the config repository. Runs on the presenter's first access, reading the
 * SdkGlobals graph at that moment.
 */
final class ResponseParserProvider extends Lambda<ResponseParser> implements Function0<ResponseParser> {
   public static final ResponseParserProvider INSTANCE = new ResponseParserProvider();

   ResponseParserProvider() {
      super(0);
   }

   @Override
   public final ResponseParser invoke() {
      return SdkGlobals.getGraph().getResponseParser();
   }
}
