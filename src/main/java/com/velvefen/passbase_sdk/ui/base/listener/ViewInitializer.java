package com.velvefen.passbase_sdk.ui.base.listener;

import android.view.View;

/**
 * Builds a screen's views from the root view that its activity hands over.
 */
public interface ViewInitializer {
  void initView(View view);
}
