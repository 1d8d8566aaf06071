package com.velvefen.passbase_sdk.ui.error.file_error;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FileErrorNavigatorImpl implements FileErrorNavigator {
    public static final NavigatorFactory factory = new NavigatorFactory(null);
    /**
     * Each attachActivity call replaces the previous activity.
     */
    public AppCompatActivity activity;

    /**
     * Throws if attachActivity was never called.
     */
    public AppCompatActivity getActivity() {
        AppCompatActivity activity = this.activity;
        if(this.activity == null) {
            Intrinsics.throwUninitializedPropertyAccessException("activity");
        }

        return activity;
    }

    public void finishWithRetry() {
        // -1 is Activity.RESULT_OK, which the launching activity receives in onActivityResult.
        this.getActivity().setResult(-1);
        this.getActivity().finish();
    }

    public void finishWithBack() {
        // 0 is Activity.RESULT_CANCELED.
        this.getActivity().setResult(0);
        this.getActivity().finish();
    }

    public void attachActivity(AppCompatActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "<set-?>");
        this.activity = activity;
    }

    private FileErrorNavigatorImpl() {
    }

    public FileErrorNavigatorImpl(DefaultConstructorMarker marker) {
        this();
    }

    public static final class NavigatorFactory {
        public final FileErrorNavigatorImpl create() {
            return new FileErrorNavigatorImpl(null);
        }

        private NavigatorFactory() {
        }

        public NavigatorFactory(DefaultConstructorMarker marker) {
            this();
        }
    }
}
