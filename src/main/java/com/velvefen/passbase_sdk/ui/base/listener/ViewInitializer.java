package com.velvefen.passbase_sdk.ui.base.listener;

import android.view.View;

/**
 * Receives the clicked view, so one listener can serve several views.
 */
public interface ViewClickListener {
  void onViewClick(View view);
}
