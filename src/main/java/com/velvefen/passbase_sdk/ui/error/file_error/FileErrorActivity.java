/*
 * Hosts the file error screen and connects its view, presenter and navigator, which onContentSet
 * takes from the SDK graph. The navigator gets this activity so it can set a result and finish.
 * The view then builds the screen from the inflated root, and the presenter starts only on a fresh
 * launch. A caller opens the screen through the launcher with a request code and later receives
 * the outcome in its onActivityResult.
 */
package com.velvefen.passbase_sdk.ui.error.file_error;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velvefen.passbase_sdk.AnimationIds;
import com.velvefen.passbase_sdk.LayoutIds;
import com.velvefen.passbase_sdk.analytics.LogManager;
import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.ui.base.BaseActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FileErrorActivity extends BaseActivity {
    private FileErrorView view;
    private FileErrorPresenter presenter;
    private FileErrorNavigator navigator;
    public static final Launcher launcher = new Launcher(null);

    private final void logErrorSelectedFile() {
        LogManager.DefaultImpls.logStartScreen$default(getAnalytics(), "error_selected_file", null, null, 6, null);
    }

    @Override
    public void onPostInit(Bundle savedInstanceState) {
        // A null state means a fresh launch, so after recreation the presenter is not started a
        // second time.
        if(savedInstanceState == null) {
            this.presenter.start();
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.activity_file_error;
    }
    
    @Override
    public void onContentSet() {
        this.view = SdkGlobals.getGraph().getFileErrorView();
        this.presenter = SdkGlobals.getGraph().getFileErrorPresenter();
        this.navigator = SdkGlobals.getGraph().getFileErrorNavigator();
        // Without this the navigator's getActivity throws as soon as either button tries to finish
        // the screen.
        this.navigator.attachActivity(this);
    }
    
    @Override
    public void initView(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        // The view field is assigned in onContentSet, so that method must run before this call.
        this.view.initView(view);
    }
    
    public void onBackPressed() {
        this.getAnalytics().logCrash("FileErrorActivity onBackPressed called");
        // The default back handling finishes without calling setResult, so the caller receives
        // RESULT_CANCELED, the same code that finishWithBack sets.
        super.onBackPressed();
    }
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.overridePendingTransition(AnimationIds.file_error_enter, AnimationIds.file_error_exit);
    }

    protected void onStart() {
        super.onStart();
        // This runs on every start, so coming back to the screen from the background logs it
        // again.
        this.logErrorSelectedFile();
    }

    public static final class Launcher {
        private Launcher() {
        }

        public Launcher(DefaultConstructorMarker marker) {
            this();
        }
        
        public final void start(Activity context, int requestCode) {
            Intrinsics.checkNotNullParameter(context, "context");
            // The caller must be an Activity because the result is returned to it under this
            // request code.
            context.startActivityForResult(new Intent(context, FileErrorActivity.class), requestCode);
        }
    }
}
