/*
 * Turns the file error screen's button clicks into navigator calls: retry finishes with OK and
 * back finishes as cancelled. The navigator has to be supplied through setNavigator before any
 * click, because start sets nothing up.
 */
package com.velvefen.passbase_sdk.ui.error.file_error;

import com.velvefen.passbase_sdk.ui.base.presenter.ScopedPresenter;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FileErrorPresenterImpl extends ScopedPresenter implements FileErrorPresenter {
    public static final PresenterFactory factory = new PresenterFactory(null);

    public FileErrorNavigator navigator;

    @Override
    public void start() {

    }
    
    public void onRetryClicked() {
        FileErrorNavigator navigator = this.navigator;
        // Throws an uninitialized-property exception if setNavigator has not been called before
        // the click.
        if(this.navigator == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fileErrorNavigator");
        }
        
        navigator.finishWithRetry();
    }

    public void onBackClicked() {
        FileErrorNavigator navigator = this.navigator;
        if(this.navigator == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fileErrorNavigator");
        }
        
        navigator.finishWithBack();
    }

    public final void setNavigator(FileErrorNavigator navigator) {
        Intrinsics.checkNotNullParameter(navigator, "<set-?>");
        // A later call replaces the navigator that both click handlers use.
        this.navigator = navigator;
    }

    private FileErrorPresenterImpl() {
    }

    public FileErrorPresenterImpl(DefaultConstructorMarker marker) {
        this();
    }

    public static final class PresenterFactory {
        /**
         * Each call returns a new presenter that has no navigator yet.
         */
        public final FileErrorPresenterImpl create() {
            return new FileErrorPresenterImpl(null);
        }

        private PresenterFactory() {
        }

        public PresenterFactory(DefaultConstructorMarker marker) {
            this();
        }
    }
}
