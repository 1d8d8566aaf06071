/*
 * Adapts a Function1 of String to Kotlin's untyped Function1 by casting the argument and
 * forwarding it, returning Unit.
 */
package com.velvefen.passbase_sdk.storage.local;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

final class ReadCallback extends Lambda implements Function1 {
  final Function1 callback;

  ReadCallback(Function1 callback) {
    super(1);
    this.callback = callback;
  }

  @Override public Object invoke(Object it) {
    // A non-String argument fails the cast with ClassCastException; null passes through.
    invoke((String) it);
    return Unit.INSTANCE;
  }

  public final void invoke(String it) {
    this.callback.invoke(it);
  }
}
