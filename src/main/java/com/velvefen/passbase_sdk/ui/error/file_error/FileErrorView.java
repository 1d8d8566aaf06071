package com.velvefen.passbase_sdk.ui.error.file_error;

import com.velvefen.passbase_sdk.ui.base.listener.ViewClickListener;

/**
 * Builds the screen from the root view passed to onViewClick.
 */
public interface FileErrorView extends ViewClickListener {
}
