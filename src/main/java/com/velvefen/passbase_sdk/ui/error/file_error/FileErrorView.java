package com.velvefen.passbase_sdk.ui.error.file_error;

import com.velvefen.passbase_sdk.ui.base.listener.ViewInitializer;

/**
 * Builds the screen from the root view passed to initView.
 */
public interface FileErrorView extends ViewInitializer {
}
