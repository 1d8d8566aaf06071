/*
 * Continue action that does nothing and returns Unit; Callbacks starts with this single instance
 * until setContinueAction replaces it.
 */
package com.velvefen.passbase_sdk.ui.custom_view.document_confirm_popup;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class DefaultContinueAction extends Lambda implements Function0 {

  public static final DefaultContinueAction INSTANCE = new DefaultContinueAction();

  DefaultContinueAction() {
    super(0);
  }

  public Object invoke() {
    invokeAction();
    return Unit.INSTANCE;
  }

  public final void invokeAction() {
  }
}
