/*
 * Carries out navigation against the activity given through setActivity. Every action reads it
 * through getActivity, which throws until it is set. factory.create returns a new instance on each
 * call.
 */
package com.velvefen.passbase_sdk.ui.microblink_manual;

import androidx.appcompat.app.AppCompatActivity;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.ui.error.file_error.FileErrorActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MicroblinkManualNavigatorImpl implements MicroblinkManualNavigator {

    /**
     * Public and null until setActivity runs, so reading it directly skips the check in
     * getActivity.
     */
    public AppCompatActivity activity;

    public static final MicroblinkManualNavigatorFactory factory = new MicroblinkManualNavigatorFactory(null);

    private MicroblinkManualNavigatorImpl() {}

    public MicroblinkManualNavigatorImpl(DefaultConstructorMarker marker) {
        this();
    }

    @Override
    public void close() {
        // Only finishes this screen; unlike exitFlow, it does not advance the router.
        this.getActivity().finish();
    }

    /**
     * Finishes this screen first, then moves the router on to the next step.
     */
    @Override
    public void exitFlow() {
        this.getActivity().finish();
        // finish only schedules the close, so the router's next step starts while this screen is
        // still shutting down.
        SdkGlobals.getRouter().nextStep();
    }

    @Override
    public void showFileError(int requestCode) {
        // The request code is passed unchanged to the file error screen.
        FileErrorActivity.launcher.start(this.getActivity(), requestCode);
    }

    public AppCompatActivity getActivity() {
        if (this.activity != null) {
            return this.activity;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("activity");
            throw null;
        }
    }

    @Override
    public void setActivity(AppCompatActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "<set-?>");
        this.activity = activity;
    }

    public static final class MicroblinkManualNavigatorFactory {
        private MicroblinkManualNavigatorFactory() {}

        public MicroblinkManualNavigatorFactory(DefaultConstructorMarker marker) {
            this();
        }

        public final MicroblinkManualNavigatorImpl create() {
            return new MicroblinkManualNavigatorImpl(null);
        }
    }
}
