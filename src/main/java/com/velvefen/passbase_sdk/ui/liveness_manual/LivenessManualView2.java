package com.velvefen.passbase_sdk.ui.liveness_manual;

import android.media.CamcorderProfile;
import android.util.Log;
import android.util.Size;
import android.view.View;

import com.velvefen.passbase_sdk.ViewIds;
import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.ui.custom_view.AutoFitSurfaceView;
import com.velvefen.passbase_sdk.ui.custom_view.pb_toolbar_view.PBToolbarView;
import com.velvefen.passbase_sdk.ui.custom_view.pb_toolbar_view.ToolbarViewContract;
import com.velvefen.passbase_sdk.ui.liveness_manual.camera.CameraController;
import com.velvefen.passbase_sdk.ui.liveness_manual.camera.CameraController2;
import com.velvefen.passbase_sdk.ui.liveness_manual.camera.CameraMode;
import com.velvefen.passbase_sdk.ui.liveness_manual.face_detect.FaceDetectController;
import com.velvefen.passbase_sdk.ui.liveness_manual.face_detect.FaceDetectView;

import java.util.List;

import n.a0.c.r_2;
import n.a0.c.s_2;
import n.l_2;
import n.u_2;

/**
 * All views are bound in onViewClick. showPreview and showFaceResults read the fields set there,
 * so onViewClick must run first.
 */
public final class LivenessManualView2 implements LivenessManualView {
    public static final Factory FACTORY = new Factory();

    private ToolbarViewContract toolbarView;
    private AutoFitSurfaceView surfaceView;
    private FaceDetectController faceDetectView;

    public CameraController2 cameraService;
    public LivenessManualPresenter presenter;
    private LivenessManualView2() {
    }

    private void bindViews(final View view) {
        View findViewById = view.findViewById(ViewIds.passbase_manual_liveness_toolbar);
        r_2.d(findViewById, "view.passbase_manual_liveness_toolbar");
        this.toolbarView = (PBToolbarView) findViewById;
        View findViewById2 = view.findViewById(ViewIds.passbase_manual_liveness_surface);
        r_2.d(findViewById2, "view.passbase_manual_liveness_surface");
        this.surfaceView = (AutoFitSurfaceView) findViewById2;
        View findViewById3 = view.findViewById(ViewIds.passbase_manual_liveness_face_detect_view);
        r_2.d(findViewById3, "view.passbase_manual_liveness_face_detect_view");
        this.faceDetectView = (FaceDetectView) findViewById3;
        // configureCamera needs faceDetectView and applyToolbarState needs toolbarView, so both
        // must run after the lookups above.
        configureCamera();
        applyToolbarState();
    }

    private void applyToolbarState() {
        final boolean shouldShowLogo = SdkGlobals.getRouter().shouldShowLogo();
        ToolbarViewContract toolbarViewContract = this.toolbarView;
        if (toolbarViewContract == null) {
            r_2.q("toolbarView");
        }
        // The logo and the back button are never both visible: exactly one of them is shown.
        toolbarViewContract.setLogoVisible(shouldShowLogo);
        ToolbarViewContract toolbarViewContract2 = this.toolbarView;
        if (toolbarViewContract2 == null) {
            r_2.q("toolbarView");
        }
        toolbarViewContract2.setBackButtonVisible(!shouldShowLogo);
    }

    private void configureCamera() {
        final CameraController2 cameraController2 = this.cameraService;
        if (cameraController2 == null) {
            r_2.q("cameraService");
        }
        // The profile is fetched for every quality but is only read in the CAMCODER_720P case.
        final CamcorderProfile camcorderProfile = cameraController2.getCamcorderProfile();
        final CameraController2 cameraController3 = this.cameraService;
        if (cameraController3 == null) {
            r_2.q("cameraService");
        }
        final Size previewSize = cameraController3.getPreviewSize(CameraMode.LIVENESS);
        r_2.c(previewSize);
        // Face bounds use the frame size of the active recording quality
        int videoFrameWidth;
        // The quality is read once for the width and again for the height, so both switches must
        // list the same cases. With CAMCODER_720P the bounds come from the camcorder profile, for
        // example a 1280x720 profile gives setFaceBounds(1280, 720). With QUALITY_480P they come
        // from the LIVENESS preview size. Any other value throws.
        switch (CameraController.Companion.getQuality()) {
            case CAMCODER_720P:
                videoFrameWidth = camcorderProfile.videoFrameWidth;
                break;
            case QUALITY_480P:
                videoFrameWidth = previewSize.getWidth();
                break;
            default:
                throw new l_2();
        }
        int videoFrameHeight;
        switch (CameraController.Companion.getQuality()) {
            case CAMCODER_720P:
                videoFrameHeight = camcorderProfile.videoFrameHeight;
                break;
            case QUALITY_480P:
                videoFrameHeight = previewSize.getHeight();
                break;
            default:
                throw new l_2();
        }
        final FaceDetectController faceDetectController = this.faceDetectView;
        if (faceDetectController == null) {
            r_2.q("faceDetectView");
        }
        faceDetectController.setFaceBounds(videoFrameWidth, videoFrameHeight);
        final LivenessManualPresenter livenessManualPresenter = this.presenter;
        if (livenessManualPresenter == null) {
            r_2.q("livenessManualPresenter");
        }
        final FaceDetectController faceDetectController2 = this.faceDetectView;
        if (faceDetectController2 == null) {
            r_2.q("faceDetectView");
        }
        // The presenter gets the controller only after its face bounds have been set.
        livenessManualPresenter.onFaceDetected(faceDetectController2);
    }

    private void setupToolbarListeners() {
        ToolbarViewContract toolbarViewContract = this.toolbarView;
        if (toolbarViewContract == null) {
            r_2.q("toolbarView");
        }
        toolbarViewContract.setBackButtonListener(new BackButtonAction());
        ToolbarViewContract toolbarViewContract2 = this.toolbarView;
        if (toolbarViewContract2 == null) {
            r_2.q("toolbarView");
        }
        // Close uses one shared instance because it only calls the global router. Back needs a new
        // instance because it reaches this view's presenter.
        toolbarViewContract2.setCloseButtonListener(CloseButtonAction.INSTANCE);
    }

    @Override
    public void showPreview() {
        final CameraController2 cameraController2 = this.cameraService;
        if (cameraController2 == null) {
            r_2.q("cameraService");
        }
        final CameraMode liveness = CameraMode.LIVENESS;
        final AutoFitSurfaceView surfaceView = this.surfaceView;
        if (surfaceView == null) {
            r_2.q("surfaceView");
        }
        // The callback passed to open only logs.
        cameraController2.open(liveness, surfaceView, new CameraReadyAction());
    }

    @Override
    public void showFaceResults(final List<? extends i.d.e.b.b.a> faces) {
        r_2.e(faces, "faces");
        final FaceDetectController faceDetectController = this.faceDetectView;
        if (faceDetectController == null) {
            r_2.q("faceDetectView");
        }
        faceDetectController.setRuntimeData(faces);
    }

    /**
     * Every call binds the views again, re-registers both toolbar listeners and hands the face
     * detect controller to the presenter again.
     */
    @Override
    public void onViewClick(final View view) {
        r_2.e(view, "view");
        bindViews(view);
        setupToolbarListeners();
    }


    public final LivenessManualPresenter getPresenter() {
        final LivenessManualPresenter livenessManualPresenter = this.presenter;
        if (livenessManualPresenter == null) {
            r_2.q("livenessManualPresenter");
        }
        return livenessManualPresenter;
    }

    public final void setCameraService(CameraController2 cameraController2) {
        r_2.e(cameraController2, "<set-?>");
        this.cameraService = cameraController2;
    }

    public final void setPresenter(LivenessManualPresenter livenessManualPresenter) {
        r_2.e(livenessManualPresenter, "<set-?>");
        this.presenter = livenessManualPresenter;
    }

    public final static class Factory {
        private Factory() {
        }

        /**
         * Each call returns a new view with cameraService and presenter unset. Both must be set
         * before onViewClick.
         */
        public final LivenessManualView2 create() {
            return new LivenessManualView2();
        }
    }

    final class CameraReadyAction extends s_2 implements n.a0.b.a {
        CameraReadyAction() {
            super(0);
        }

        @Override
        public Object invoke() {
            perform();
            return u_2.a;
        }

        public final void perform() {
            Log.d(LivenessManualView2.this.getClass().getSimpleName(), "Camera initialized");
        }
    }

    final class BackButtonAction extends s_2 implements n.a0.b.a {
        BackButtonAction() {
            super(0);
        }

        @Override
        public Object invoke() {
            perform();
            return u_2.a;
        }

        public final void perform() {
            getPresenter().onBackPressed();
        }
    }
}
