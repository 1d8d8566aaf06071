package com.velvefen.passbase_sdk.ui.base.presenter;

import kotlinx.coroutines.b1;
import kotlinx.coroutines.m0;
import kotlinx.coroutines.n0;
import kotlinx.coroutines.x1;

/**
 * The scope is built once and never replaced, so after cancel() this presenter cannot launch new
 * work.
 */
public abstract class ScopedPresenter implements ScopedContract {

  // Coroutine scope owned by this presenter.
  private final m0 scope =
      n0.a(b1.c());

  public m0 getScope() {
    return scope;
  }

  // Cancels the job of the presenter's scope.
  @Override
  public void cancel() {
    x1.f(getScope().p(), null, 1, null);
  }
}
