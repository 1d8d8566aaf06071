/*
 * Reacts to the file error screen's retry and back buttons as a scoped presenter.
 */
package com.velvefen.passbase_sdk.ui.error.file_error;

import com.velvefen.passbase_sdk.ui.base.presenter.ScopedContract;

public interface FileErrorPresenter extends ScopedContract {
    void onRetryClicked();

    void onBackClicked();
}
