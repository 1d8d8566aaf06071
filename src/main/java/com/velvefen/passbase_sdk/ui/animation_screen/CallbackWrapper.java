/*
 * Adapts a Kotlin no-argument function into a Lambda whose invoke runs the wrapped action and
 * returns Unit, serving as the font-loading callback.
 */
package com.velvefen.passbase_sdk.ui.animation_screen;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class CallbackWrapper extends Lambda implements Function0 {
  final Function0 action;

  public final void perform() {
    action.invoke();
  }

  @Override
  public Object invoke() {
    perform();
    return Unit.INSTANCE;
  }

  CallbackWrapper(Function0 action) {
    super(0);
    this.action = action;
  }
}
