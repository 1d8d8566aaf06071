package com.velvefen.passbase_sdk.ui.animation_screen;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.parsing.ResponseParser;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Factory for the presenter's responseParser field. The ResponseParser it returns supplies the spec,
 * icon, translation and isRequired for each session id.
 */
final class ResponseParserProvider extends Lambda<ResponseParser>
    implements Function0<ResponseParser> {
  public static final ResponseParserProvider INSTANCE;

  static {
    INSTANCE = new ResponseParserProvider();
  }

  ResponseParserProvider() {
    super(0);
  }

  @Override
  public final ResponseParser invoke() {
    return SdkGlobals.getGraph().getResponseParser();
  }
}
