package com.velvefen.passbase_sdk.storage.local;

import n.a0.b.l_2;
import n.a0.c.s_2;
import n.u_2;

/**
 * The argument is cast to String before forwarding, so null passes through unchanged.
 */
final class ReadCallback extends s_2 implements l_2 {
  final l_2 callback;

  ReadCallback(l_2 callback) {
    super(1);
    this.callback = callback;
  }

  @Override public Object invoke(Object it) {
    invoke((String) it);
    return u_2.a;
  }

  public final void invoke(String it) {
    this.callback.invoke(it);
  }
}
