/*
 * Start/cancel contract; ScopedPresenter supplies cancel() and leaves start() to subclasses.
 */
package com.velvefen.passbase_sdk.ui.base.presenter;

public interface ScopedContract {
  void start();

  void cancel();
}
