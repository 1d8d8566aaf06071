package com.velvefen.passbase_sdk.ui.animation_screen;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.data.repository.user.RequestSender;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Factory for the presenter's requestSender field. The RequestSender it returns is used only when a
 * non-empty session id is stored.
 */
final class RequestSenderProvider extends Lambda<RequestSender>
    implements Function0<RequestSender> {
  public static final RequestSenderProvider INSTANCE;

  static {
    INSTANCE = new RequestSenderProvider();
  }

  RequestSenderProvider() {
    super(0);
  }

  @Override
  public final RequestSender invoke() {
    return SdkGlobals.getGraph().getCameraRepository();
  }
}
