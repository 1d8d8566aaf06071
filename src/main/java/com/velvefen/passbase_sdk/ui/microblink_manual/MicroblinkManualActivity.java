/*
 * Hosts the manual document-scan screen. onContentSet pulls the view, presenter, navigator, camera
 * service, permission handler and file picker from SdkGlobals.getGraph(). It then gives the
 * activity to the navigator and the permission handler, and hands the presenter the document id
 * from the launch intent. initView passes the root view to the scan view, and onPostInit starts
 * the presenter on a fresh launch, sets the selection mode and attaches the picker. Activity and
 * permission results are forwarded, and onDestroy tears the collaborators down. Launcher builds
 * the intent with the two extras this activity reads.
 */
package com.velvefen.passbase_sdk.ui.microblink_manual;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velvefen.passbase_sdk.AnimationIds;
import com.velvefen.passbase_sdk.LayoutIds;
import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.ui.base.BaseActivity;
import com.velvefen.passbase_sdk.ui.liveness_manual.camera.CameraService;
import com.velvefen.passbase_sdk.analytics.LogManager;
import com.velvefen.passbase_sdk.permission.PermissionHandler;
import com.velvefen.passbase_sdk.picker.FilePicker;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MicroblinkManualActivity extends BaseActivity {
    /**
     * Shared Launcher instance; its public constructor ignores its argument and delegates to the
     * private one.
     */
    public static final Launcher launcher = new Launcher(null);

    private MicroblinkManualNavigator microblinkManualNavigator;
    private MicroblinkManualPresenter microblinkManualPresenter;
    private MicroblinkManualView microblinkManualView;
    private CameraService cameraService;
    private PermissionHandler permissionManager;
    private FilePicker imagePicker;

    /**
     * Reads KEY_DOC_ID again on each call; a missing extra gives null, which is passed to the
     * analytics call as it is.
     */
    private final void trackDocumentId() {
        Intent intent = this.getIntent();
        String documentId = intent.getStringExtra("KEY_DOC_ID");
        // 4 and null: default-argument mask and marker, the last argument keeps its default
        LogManager.DefaultImpls.logStartScreen$default(this.getAnalytics(), "Microbl", documentId, null, 4, null);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.activity_microblink_manual;
    }

    @Override
    public void onContentSet() {
        // Each of the six fields stays null until this runs, and every later use goes through a
        // null check that throws.
        this.microblinkManualView = SdkGlobals.getGraph().getMicroblinkView();
        this.microblinkManualPresenter = SdkGlobals.getGraph().getMicroblinkPresenter();
        this.microblinkManualNavigator = SdkGlobals.getGraph().getMicroblinkNavigator();
        this.cameraService = SdkGlobals.getGraph().getCameraController();
        this.permissionManager = SdkGlobals.getGraph().getPermissionManager();
        this.imagePicker = SdkGlobals.getGraph().getImagePicker();
        MicroblinkManualNavigator navigator = this.microblinkManualNavigator;
        // throwUninitializedPropertyAccessException always throws, so the throw null after it is
        // never reached; the same pattern repeats below.
        if (navigator == null) {
            Intrinsics.throwUninitializedPropertyAccessException("microblinkManualNavigator");
            throw null;
        } else {
            // MicroblinkManualNavigatorImpl's getActivity throws while no activity is set, so this
            // has to happen before the presenter navigates.
            navigator.setActivity(this);
            MicroblinkManualPresenter presenter = this.microblinkManualPresenter;
            if (presenter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("microblinkManualPresenter");
                throw null;
            } else {
                Intent intent = this.getIntent();
                String documentId = intent.getStringExtra("KEY_DOC_ID");
                // This is the same KEY_DOC_ID extra that Launcher.start writes; it is null if the
                // launch intent lacked it.
                presenter.setDocumentId(documentId);
                PermissionHandler permissionHandler = this.permissionManager;
                if (permissionHandler == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("permissionManager");
                    throw null;
                } else {
                    // Attached here and dismissed in onDestroy; onRequestPermissionsResult
                    // forwards results to this same handler.
                    permissionHandler.attachActivity(this);
                }
            }
        }
    }

    @Override
    public void initView(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        MicroblinkManualView manualView = this.microblinkManualView;
        if (manualView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("microblinkManualView");
            throw null;
        } else {
            manualView.initView(view);
        }
    }

    @Override
    public void onPostInit(Bundle savedInstanceState) {
        MicroblinkManualPresenter presenter;
        // start runs only on a fresh launch. When the activity is restored from saved state, it
        // is skipped.
        if (savedInstanceState == null) {
            presenter = this.microblinkManualPresenter;
            if (presenter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("microblinkManualPresenter");
                throw null;
            }
            presenter.start();
        }

        // Defaults to false when the extra is absent. Unlike start, this runs on a restore as
        // well.
        boolean isDocumentSelectionMode = this.getIntent().getBooleanExtra("INTENT_KEY_USER_CHOOSE_DOCUMENT", false);
        presenter = this.microblinkManualPresenter;
        if (presenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("microblinkManualPresenter");
            throw null;
        }

        presenter.setDocumentSelectionMode(isDocumentSelectionMode);
        FilePicker picker = this.imagePicker;
        if (picker == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imagePicker");
            throw null;
        } else {
            // Attached on every onPostInit and reset in onDestroy.
            picker.attach(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MicroblinkManualPresenter presenter = this.microblinkManualPresenter;
        if (presenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("microblinkManualPresenter");
            throw null;
        } else {
            // Every result goes to the presenter, whatever its requestCode or resultCode; data may
            // be null.
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate so the open animations replace the default enter transition.
        this.overridePendingTransition(AnimationIds.open_enter, AnimationIds.open_exit);
    }

    @Override
    public void onBackPressed() {
        // The back press is recorded through the analytics logCrash call before the activity
        // closes.
        this.getAnalytics().logCrash("Microblink onBackPressed called");
        super.onBackPressed();
        // Called after super.onBackPressed so the close animations replace the default exit
        // transition.
        this.overridePendingTransition(AnimationIds.close_enter, AnimationIds.close_exit);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so the screen start is logged again each time the activity
        // returns to the foreground.
        this.trackDocumentId();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown order is permission dismiss, presenter cancel, camera release, then picker
        // reset; a null field throws and skips every step after it.
        PermissionHandler permissionHandler = this.permissionManager;
        if (permissionHandler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("permissionManager");
            throw null;
        } else {
            permissionHandler.dismiss();
            MicroblinkManualPresenter presenter = this.microblinkManualPresenter;
            if (presenter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("microblinkManualPresenter");
                throw null;
            } else {
                presenter.cancel();
                CameraService camera = this.cameraService;
                if (camera == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cameraService");
                    throw null;
                } else {
                    camera.release();
                    FilePicker picker = this.imagePicker;
                    if (picker == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("imagePicker");
                        throw null;
                    } else {
                        picker.reset();
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHandler permissionHandler = this.permissionManager;
        if (permissionHandler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("permissionManager");
            throw null;
        } else {
            // Forwarded after super, so the handler attached in onContentSet acts on the grant
            // results.
            permissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public static final class Launcher {
        private Launcher() {}

        public Launcher(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * docId may be null; it is stored under KEY_DOC_ID and read back in onContentSet and
         * trackDocumentId. userChooseDocument goes under INTENT_KEY_USER_CHOOSE_DOCUMENT and is
         * read in onPostInit.
         */
        public final void start(Activity context, String docId, boolean userChooseDocument) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, MicroblinkManualActivity.class);
            intent.putExtra("KEY_DOC_ID", docId);
            intent.putExtra("INTENT_KEY_USER_CHOOSE_DOCUMENT", userChooseDocument);
            context.startActivity(intent);
        }
    }
}
