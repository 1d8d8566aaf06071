/*
 * Implements the manual scan view over views found in the inflated layout. initView binds those
 * views, hides the document confirm popup, and routes the back, select-file, flash and scan clicks
 * to the presenter. Presenter calls then set the flash icon, select-file visibility, scan button
 * state and action text. They also open the camera in document-scan mode on the viewfinder, show
 * the confirm popup and return its callbacks, and play a flip animation on the side image.
 */
package com.velvefen.passbase_sdk.ui.microblink_manual;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvefen.passbase_sdk.DrawableIds;
import com.velvefen.passbase_sdk.ViewIds;
import com.velvefen.passbase_sdk.capture.DocumentType;
import com.velvefen.passbase_sdk.ui.custom_view.AutoFitSurfaceView;
import com.velvefen.passbase_sdk.ui.custom_view.document_confirm_popup.DocumentConfirmPopupContract;
import com.velvefen.passbase_sdk.ui.custom_view.document_confirm_popup.DocumentConfirmPopupView;
import com.velvefen.passbase_sdk.ui.liveness_manual.camera.CameraService;
import com.velvefen.passbase_sdk.ui.liveness_manual.camera.CameraMode;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Holds no views until initView binds them. presenter and cameraService come through their
 * setters; if they are unset, their use ends in throw null.
 */
public final class MicroblinkManualViewImpl implements MicroblinkManualView {
    /**
     * Builds instances from outside, since the constructors are private or take a marker; create
     * returns a new view on each call.
     */
    public static final MicroblinkManualViewFactory factory = new MicroblinkManualViewFactory(null);
    public MicroblinkManualPresenter presenter;
    public CameraService cameraService;
    private AutoFitSurfaceView viewFinder;
    private ImageView btnBack;
    private TextView btnSelectFile;
    private ImageView btnFlashLight;
    private ImageView ivSide;
    private TextView tvActionMessage;
    private Button btnScan;
    private DocumentConfirmPopupContract documentConfirmPopupView;

    private MicroblinkManualViewImpl() {}

    public MicroblinkManualViewImpl(DefaultConstructorMarker marker) {
        this();
    }

    /**
     * findViewById gives null for an id missing from the layout. Such a field then fails at its
     * later null check, but a missing confirm popup fails right here at hide.
     */
    private void bindViews(View view) {
        this.viewFinder = view.findViewById(ViewIds.microblink_manual_liveness_surface);
        this.btnBack = view.findViewById(ViewIds.microblink_manual_back_button);
        this.btnSelectFile = view.findViewById(ViewIds.microblink_manual_select_file_button);
        this.btnFlashLight = view.findViewById(ViewIds.microblink_manual_flash_button);
        this.ivSide = view.findViewById(ViewIds.microblink_manual_side_image);
        this.tvActionMessage = view.findViewById(ViewIds.microblink_manual_action_message);
        view.findViewById(ViewIds.microblink_manual_scan_container);
        this.btnScan = view.findViewById(ViewIds.microblink_manual_scan_button);
        view.findViewById(ViewIds.fragment_scan_corners_frame_container);
        // The cast requires the view with this id to be a DocumentConfirmPopupView, or it throws
        // ClassCastException; the field keeps it as the popup contract type.
        this.documentConfirmPopupView = (DocumentConfirmPopupView) view.findViewById(ViewIds.passbase_microbl_document_confirm);
        this.documentConfirmPopupView.hide(true);
    }

    /**
     * Static accessor that lets SideFlipListener read the private ivSide; it throws while ivSide
     * is unbound.
     */
    public static final ImageView getIvSide(MicroblinkManualViewImpl viewImpl) {
        if (viewImpl.ivSide != null) {
            return viewImpl.ivSide;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("ivSide");
            throw null;
        }
    }

    /**
     * Each listener reads the presenter through getPresenter at click time. setPresenter may
     * therefore come after initView, but it must come before the first click.
     */
    private void setupListeners() {
        ImageView backButton = this.btnBack;
        if (backButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnBack");
            throw null;
        } else {
            backButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View it) {
                    getPresenter().onBackClicked();
                }
            });
            TextView selectFileButton = this.btnSelectFile;
            if (selectFileButton == null) {
                Intrinsics.throwUninitializedPropertyAccessException("btnSelectFile");
                throw null;
            } else {
                selectFileButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public final void onClick(View it) {
                        getPresenter().onSelectFileClicked();
                    }
                });
                ImageView flashButton = this.btnFlashLight;
                if (flashButton == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnFlashLight");
                    throw null;
                } else {
                    flashButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public final void onClick(View it) {
                            getPresenter().onFlashToggled();
                        }
                    });
                    Button scanButton = this.btnScan;
                    if (scanButton == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("btnScan");
                        throw null;
                    } else {
                        scanButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public final void onClick(View it) {
                                getPresenter().onScanClicked();
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void startCamera() {
        CameraService camera = this.cameraService;
        if (camera == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cameraService");
            throw null;
        } else {
            // The camera opens in DOCUMENT_SCAN mode on the viewfinder surface; the callback below
            // only writes a debug log tagged with this class's simple name.
            CameraMode mode = CameraMode.DOCUMENT_SCAN;
            AutoFitSurfaceView surfaceView = this.viewFinder;
            if (surfaceView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewFinder");
                throw null;
            } else {
                class CameraInitializedCallback extends Lambda<Unit> implements Function0<Unit> {
                    CameraInitializedCallback() {
                        super(0);
                    }

                    @Override
                    public Unit invoke() {
                        this.onCameraInitialized();
                        return Unit.INSTANCE;
                    }

                    public final void onCameraInitialized() {
                        Log.d(MicroblinkManualViewImpl.this.getClass().getSimpleName(), "Camera initialized");
                    }
                }
                // Requires both cameraService and a bound viewFinder, so initView must have run
                // first.
                camera.open(mode, surfaceView, (new CameraInitializedCallback()));
            }
        }
    }

    @Override
    public void setFlashOn(boolean isFlashOn) {
        ImageView flashButton = this.btnFlashLight;
        if (flashButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnFlashLight");
            throw null;
        } else {
            int iconRes;
            // true shows ic_flash_on and false shows ic_flash_off; this method changes only the
            // icon.
            if (isFlashOn) {
                iconRes = DrawableIds.ic_flash_on;
            } else {
                iconRes = DrawableIds.ic_flash_off;
            }

            flashButton.setImageResource(iconRes);
        }
    }

    @Override
    public void setSelectFileVisible(boolean isVisible) {
        TextView selectFileButton = this.btnSelectFile;
        if (selectFileButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnSelectFile");
            throw null;
        } else {
            // GONE rather than INVISIBLE, so hiding the button also frees its layout space.
            int visibility;
            if (isVisible) {
                visibility = View.VISIBLE;
            } else {
                visibility = View.GONE;
            }

            selectFileButton.setVisibility(visibility);
        }
    }

    @Override
    public void setScanEnabled(boolean isEnabled) {
        Button scanButton = this.btnScan;
        if (scanButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnScan");
            throw null;
        } else {
            // A disabled button does not deliver clicks, so onScanClicked is not reached while
            // scanning is disabled.
            scanButton.setEnabled(isEnabled);
        }
    }

    @Override
    public void initView(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Binding must come first, because setupListeners reads the bound buttons and throws if
        // any is null.
        this.bindViews(view);
        this.setupListeners();
    }

    @Override
    public DocumentConfirmPopupView.Callbacks showDocumentConfirm(DocumentType document, Bitmap image) {
        Intrinsics.checkNotNullParameter(document, "document");
        DocumentConfirmPopupContract popupView = this.documentConfirmPopupView;
        if (popupView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("documentConfirmPopupView");
            throw null;
        } else {
            // The callbacks are read after showDocument, from the same popup field.
            popupView.showDocument(document, image);
            DocumentConfirmPopupContract currentPopupView = this.documentConfirmPopupView;
            if (currentPopupView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("documentConfirmPopupView");
                throw null;
            } else {
                return currentPopupView.getCallbacks();
            }
        }
    }

    @Override
    public void animateSideFlip() {
        ImageView sideImage = this.ivSide;
        if (sideImage != null) {
            // Each flip starts from a transparent front-side icon.
            sideImage.setAlpha(0.0F);
            sideImage.setImageResource(DrawableIds.ic_scan_side_front);
            (new Handler()).postDelayed(new BackSideImageTask(sideImage), 500L);

            // The explicit start value resets rotationY on each call, even though the previous
            // flip left it at 180.
            ObjectAnimator rotation = ObjectAnimator.ofFloat(sideImage, "rotationY", new float[]{0.0F, 180.0F});
            Intrinsics.checkNotNullExpressionValue(rotation, "animation1");
            rotation.setDuration(1000L);
            rotation.setInterpolator(new AccelerateDecelerateInterpolator());
            rotation.start();

            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(sideImage, "alpha", new float[]{0.0F, 1.0F});
            Intrinsics.checkNotNullExpressionValue(fadeIn, "animation2");
            // It reaches full opacity at 500 ms, the same moment the drawable swaps to the back
            // side.
            fadeIn.setDuration(500L);
            fadeIn.setInterpolator(new AccelerateDecelerateInterpolator());
            fadeIn.start();

            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(sideImage, "alpha", new float[]{1.0F, 0.0F});
            Intrinsics.checkNotNullExpressionValue(fadeOut, "animation3");
            fadeOut.setDuration(1000L);
            // It runs from 1500 ms to 2500 ms, starting half a second after the rotation ends at
            // 1000 ms.
            fadeOut.setStartDelay(1500L);
            fadeOut.setInterpolator(new AccelerateDecelerateInterpolator());
            // When the fade-out ends, the listener clears the drawable and leaves alpha at 0.
            fadeOut.addListener(new SideFlipListener(sideImage, this));
            fadeOut.start();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("ivSide");
            throw null;
        }
    }

    @Override
    public void setActionMessage(String message) {
        // message must not be null; it replaces the current text.
        Intrinsics.checkNotNullParameter(message, "message");
        TextView actionMessage = this.tvActionMessage;
        if (actionMessage != null) {
            actionMessage.setText(message);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("tvActionMessage");
            throw null;
        }
    }

    /**
     * Throws until setPresenter has run; every click listener goes through here.
     */
    public final MicroblinkManualPresenter getPresenter() {
        if (this.presenter != null) {
            return this.presenter;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("microblinkManualPresenter");
            throw null;
        }
    }

    /**
     * Rejects null; startCamera throws until this has been called.
     */
    public final void setCameraService(CameraService cameraService) {
        Intrinsics.checkNotNullParameter(cameraService, "<set-?>");
        this.cameraService = cameraService;
    }

    /**
     * Rejects null; must be called before any button is clicked.
     */
    public final void setPresenter(MicroblinkManualPresenter presenter) {
        Intrinsics.checkNotNullParameter(presenter, "<set-?>");
        this.presenter = presenter;
    }

    public static final class MicroblinkManualViewFactory {
        private MicroblinkManualViewFactory() {}

        public MicroblinkManualViewFactory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns an unbound view; initView, setPresenter and setCameraService are still needed
         * before use.
         */
        public final MicroblinkManualViewImpl create() {
            return new MicroblinkManualViewImpl(null);
        }
    }
}
