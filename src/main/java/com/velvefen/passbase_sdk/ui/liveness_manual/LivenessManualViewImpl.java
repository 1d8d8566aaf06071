/*
 * Connects the manual liveness screen's layout to the camera and to face detection. initView finds
 * the toolbar, the camera surface and the face overlay, sizes the overlay to the recording frame,
 * hands the overlay to the presenter, sets the toolbar's logo or back button and attaches the
 * toolbar listeners. showPreview then opens the camera in LIVENESS mode on the bound surface, and
 * showFaceResults forwards each batch of detected faces to the overlay. The camera service and
 * presenter arrive through public setters after Factory.create. Every read of these fields or the
 * view fields goes through a null check that throws an uninitialized-property exception.
 */
package com.velvefen.passbase_sdk.ui.liveness_manual;

import android.media.CamcorderProfile;
import android.util.Log;
import android.util.Size;
import android.view.View;

import com.google.mlkit.vision.face.Face;
import com.velvefen.passbase_sdk.ViewIds;
import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.ui.custom_view.AutoFitSurfaceView;
import com.velvefen.passbase_sdk.ui.custom_view.pb_toolbar_view.PBToolbarView;
import com.velvefen.passbase_sdk.ui.custom_view.pb_toolbar_view.ToolbarViewContract;
import com.velvefen.passbase_sdk.ui.liveness_manual.camera.CameraController;
import com.velvefen.passbase_sdk.ui.liveness_manual.camera.CameraService;
import com.velvefen.passbase_sdk.ui.liveness_manual.camera.CameraMode;
import com.velvefen.passbase_sdk.ui.liveness_manual.face_detect.FaceDetectController;
import com.velvefen.passbase_sdk.ui.liveness_manual.face_detect.FaceDetectView;

import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * All views are bound in initView. showPreview and showFaceResults read the fields set there,
 * so initView must run first.
 */
public final class LivenessManualViewImpl implements LivenessManualView {
    /**
     * Shared factory, and the only way to get an instance from outside, since the constructor is
     * private.
     */
    public static final Factory FACTORY = new Factory();

    /**
     * The three view fields stay null until bindViews assigns them.
     */
    private ToolbarViewContract toolbarView;
    private AutoFitSurfaceView surfaceView;
    /**
     * Bound to a FaceDetectView but held as a FaceDetectController. configureCamera sizes it and
     * showFaceResults feeds it.
     */
    private FaceDetectController faceDetectView;

    /**
     * Set through setCameraService and setPresenter. configureCamera reads both during initView,
     * and BackButtonAction reads the presenter at click time.
     */
    public CameraService cameraService;
    public LivenessManualPresenter presenter;
    private LivenessManualViewImpl() {
    }

    /**
     * Each lookup is null-checked before the cast, so a missing view fails on the check and a view
     * of the wrong type fails with a ClassCastException.
     */
    private void bindViews(final View view) {
        View toolbar = view.findViewById(ViewIds.passbase_manual_liveness_toolbar);
        Intrinsics.checkNotNullExpressionValue(toolbar, "view.passbase_manual_liveness_toolbar");
        this.toolbarView = (PBToolbarView) toolbar;
        View surface = view.findViewById(ViewIds.passbase_manual_liveness_surface);
        Intrinsics.checkNotNullExpressionValue(surface, "view.passbase_manual_liveness_surface");
        this.surfaceView = (AutoFitSurfaceView) surface;
        View faceDetect = view.findViewById(ViewIds.passbase_manual_liveness_face_detect_view);
        Intrinsics.checkNotNullExpressionValue(faceDetect, "view.passbase_manual_liveness_face_detect_view");
        this.faceDetectView = (FaceDetectView) faceDetect;
        // Runs only after all three fields are assigned, because configureCamera reads
        // faceDetectView and applyToolbarState reads toolbarView.
        configureCamera();
        applyToolbarState();
    }

    private void applyToolbarState() {
        // The logo shows only on the first step. When the router has a previous step, the back
        // button shows instead, so exactly one of the two is visible.
        final boolean shouldShowLogo = !SdkGlobals.getRouter().hasPreviousStep();
        ToolbarViewContract toolbarViewContract = this.toolbarView;
        if (toolbarViewContract == null) {
            Intrinsics.throwUninitializedPropertyAccessException("toolbarView");
        }
        toolbarViewContract.setLogoVisible(shouldShowLogo);
        toolbarViewContract.setBackButtonVisible(!shouldShowLogo);
    }

    /**
     * Reads both the camcorder profile and the LIVENESS preview size up front, whichever quality
     * is active.
     */
    private void configureCamera() {
        final CameraService camera = this.cameraService;
        if (camera == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cameraService");
        }
        final CamcorderProfile camcorderProfile = camera.getCamcorderProfile();
        final Size previewSize = camera.getPreviewSize(CameraMode.LIVENESS);
        // Throws if the preview size is null, even when the 720P branch below would not use it.
        Intrinsics.checkNotNull(previewSize);
        // The frame size is that of the active recording quality
        int videoFrameWidth;
        // The quality is read once for the width and again for the height, so both switches must
        // list the same cases. With CAMCODER_720P the size comes from the camcorder profile, for
        // example a 1280x720 profile gives setFrameSize(1280, 720). With QUALITY_480P it comes
        // from the LIVENESS preview size. Any other value throws.
        switch (CameraController.Companion.getDefaultQuality()) {
            case CAMCODER_720P:
                videoFrameWidth = camcorderProfile.videoFrameWidth;
                break;
            case QUALITY_480P:
                videoFrameWidth = previewSize.getWidth();
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        int videoFrameHeight;
        switch (CameraController.Companion.getDefaultQuality()) {
            case CAMCODER_720P:
                videoFrameHeight = camcorderProfile.videoFrameHeight;
                break;
            case QUALITY_480P:
                videoFrameHeight = previewSize.getHeight();
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        final FaceDetectController faceDetectController = this.faceDetectView;
        if (faceDetectController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("faceDetectView");
        }
        faceDetectController.setFrameSize(videoFrameWidth, videoFrameHeight);
        final LivenessManualPresenter livenessManualPresenter = this.presenter;
        if (livenessManualPresenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("livenessManualPresenter");
        }
        // The presenter gets the controller only after its frame size has been set.
        livenessManualPresenter.setFaceDetectController(faceDetectController);
    }

    /**
     * Reads toolbarView, so it must run after bindViews.
     */
    private void setupToolbarListeners() {
        ToolbarViewContract toolbarViewContract = this.toolbarView;
        if (toolbarViewContract == null) {
            Intrinsics.throwUninitializedPropertyAccessException("toolbarView");
        }
        // A new inner action per call. It looks up the presenter only when the back button is
        // pressed.
        toolbarViewContract.setBackButtonListener(new BackButtonAction());
        toolbarViewContract.setCloseButtonListener(CloseButtonAction.INSTANCE);
    }

    @Override
    public void showPreview() {
        final CameraService camera = this.cameraService;
        if (camera == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cameraService");
        }
        final AutoFitSurfaceView surfaceView = this.surfaceView;
        if (surfaceView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("surfaceView");
        }
        // The ready callback only logs, so nothing here waits for the camera to finish opening.
        camera.open(CameraMode.LIVENESS, surfaceView, new CameraReadyAction());
    }

    @Override
    public void showFaceResults(final List<? extends Face> faces) {
        // A null list is rejected here. An empty list is passed to the overlay unchanged.
        Intrinsics.checkNotNullParameter(faces, "faces");
        final FaceDetectController faceDetectController = this.faceDetectView;
        if (faceDetectController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("faceDetectView");
        }
        faceDetectController.setFaces(faces);
    }

    @Override
    public void initView(final View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Binding must come first, because the listener setup reads the toolbar field that binding
        // assigns.
        bindViews(view);
        setupToolbarListeners();
    }


    /**
     * Throws instead of returning null when the presenter was never set.
     */
    public final LivenessManualPresenter getPresenter() {
        final LivenessManualPresenter livenessManualPresenter = this.presenter;
        if (livenessManualPresenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("livenessManualPresenter");
        }
        return livenessManualPresenter;
    }

    /**
     * Both setters reject null through checkNotNullParameter and replace any earlier value.
     */
    public final void setCameraService(CameraService cameraService) {
        Intrinsics.checkNotNullParameter(cameraService, "<set-?>");
        this.cameraService = cameraService;
    }

    public final void setPresenter(LivenessManualPresenter livenessManualPresenter) {
        Intrinsics.checkNotNullParameter(livenessManualPresenter, "<set-?>");
        this.presenter = livenessManualPresenter;
    }

    public final static class Factory {
        private Factory() {
        }

        /**
         * Each call returns a new view with cameraService and presenter unset. Both must be set
         * before initView.
         */
        public final LivenessManualViewImpl create() {
            return new LivenessManualViewImpl();
        }
    }

    /**
     * Logs under the outer view's simple class name.
     */
    final class CameraReadyAction extends Lambda implements Function0 {
        CameraReadyAction() {
            super(0);
        }

        @Override
        public Object invoke() {
            perform();
            return Unit.INSTANCE;
        }

        public final void perform() {
            Log.d(LivenessManualViewImpl.this.getClass().getSimpleName(), "Camera initialized");
        }
    }

    final class BackButtonAction extends Lambda implements Function0 {
        BackButtonAction() {
            super(0);
        }

        @Override
        public Object invoke() {
            perform();
            return Unit.INSTANCE;
        }

        public final void perform() {
            // Resolves the presenter on each press, so it uses whatever presenter is set at that
            // moment.
            getPresenter().goBack();
        }
    }
}
