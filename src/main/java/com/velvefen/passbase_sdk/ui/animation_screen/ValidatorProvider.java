package com.velvefen.passbase_sdk.ui.animation_screen;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.data.repository.user.RequestSender;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Factory for the presenter's validator field. The RequestSender it returns is used only when a
 * non-empty session id is stored.
 */
final class ValidatorProvider extends Lambda<RequestSender>
    implements Function0<RequestSender> {
  public static final ValidatorProvider INSTANCE;

  static {
    INSTANCE = new ValidatorProvider();
  }

  ValidatorProvider() {
    super(0);
  }

  @Override
  public final RequestSender invoke() {
    return SdkGlobals.getGraph().getUserRepository();
  }
}
