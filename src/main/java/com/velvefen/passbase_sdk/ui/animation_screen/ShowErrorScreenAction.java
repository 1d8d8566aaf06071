package com.velvefen.passbase_sdk.ui.animation_screen;

import com.velvefen.passbase_sdk.config.SdkGlobals;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * This action holds no state, so one shared instance serves every negative upload result. It calls
 * showErrorScreen with TRUE and null.
 */
final class ShowErrorScreenAction extends Lambda implements Function0 {
  public static final ShowErrorScreenAction INSTANCE;

  public final void perform() {
    SdkGlobals.getRouter().showErrorScreen(Boolean.TRUE, null);
  }

  @Override
  public Object invoke() {
    perform();
    return Unit.INSTANCE;
  }

  static {
    INSTANCE = new ShowErrorScreenAction();
  }

  ShowErrorScreenAction() {
    super(0);
  }
}
