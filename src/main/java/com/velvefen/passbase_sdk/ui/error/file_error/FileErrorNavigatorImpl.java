/*
 * Finishes the file error activity with a result code that tells its launcher what the user chose.
 * attachActivity must be called first, and each finish method then sets the result on the held
 * activity and finishes it.
 */
package com.velvefen.passbase_sdk.ui.error.file_error;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FileErrorNavigatorImpl implements FileErrorNavigator {
    public static final NavigatorFactory factory = new NavigatorFactory(null);
    public AppCompatActivity activity;

    /**
     * Throws an uninitialized-property exception when attachActivity has not been called yet.
     */
    public AppCompatActivity getActivity() {
        AppCompatActivity activity = this.activity;
        if(this.activity == null) {
            Intrinsics.throwUninitializedPropertyAccessException("activity");
        }

        return activity;
    }

    public void finishWithRetry() {
        // The launching activity receives RESULT_OK in onActivityResult.
        this.getActivity().setResult(Activity.RESULT_OK);
        this.getActivity().finish();
    }

    public void finishWithBack() {
        // The launcher reads RESULT_CANCELED as a back press, and the result is set before finish
        // so that it is delivered.
        this.getActivity().setResult(Activity.RESULT_CANCELED);
        this.getActivity().finish();
    }

    public void attachActivity(AppCompatActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "<set-?>");
        // A later call replaces the activity that is held.
        this.activity = activity;
    }

    private FileErrorNavigatorImpl() {
    }

    public FileErrorNavigatorImpl(DefaultConstructorMarker marker) {
        this();
    }

    public static final class NavigatorFactory {
        public final FileErrorNavigatorImpl create() {
            // Each call returns a new navigator with no activity attached.
            return new FileErrorNavigatorImpl(null);
        }

        private NavigatorFactory() {
        }

        public NavigatorFactory(DefaultConstructorMarker marker) {
            this();
        }
    }
}
