package com.velvefen.passbase_sdk.ui.base.presenter;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.JobKt;

/**
 * The scope is built once and never replaced, so after cancel() no coroutine can be launched in it.
 * Work that a presenter starts without the scope, as LivenessManualPresenterImpl and
 * FileErrorPresenterImpl do, is not stopped by cancel().
 */
public abstract class ScopedPresenter implements ScopedContract {

  // Coroutine scope owned by this presenter.
  private final CoroutineScope scope =
      CoroutineScopeKt.CoroutineScope(Dispatchers.getMain());

  public CoroutineScope getScope() {
    return scope;
  }

  // Cancels the job of the presenter's scope.
  @Override
  public void cancel() {
    JobKt.cancel(getScope().getCoroutineContext(), null);
  }
}
