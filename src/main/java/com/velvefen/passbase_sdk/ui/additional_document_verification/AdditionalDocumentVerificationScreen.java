/*
 * Runs one additional-document step as an activity. start passes the step's document type ids in
 * the intent, and onCreate builds a presenter tied to this activity's lifecycle. hideLoading,
 * called through the view interface, picks the document type and wires the toolbar, capture button
 * and file button. A picked or captured image goes to the presenter, which answers with
 * onImageAccepted (next step) or onImageRejected (error screen with request 1012).
 * onActivityResult reopens the picker for 1012 and forwards every other result to the shared
 * picker.
 */
package com.velvefen.passbase_sdk.ui.additional_document_verification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvefen.passbase_sdk.AnimationIds;
import com.velvefen.passbase_sdk.LayoutIds;
import com.velvefen.passbase_sdk.ViewIds;
import com.velvefen.passbase_sdk.capture.DocumentType;
import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.picker.FilePicker;
import com.velvefen.passbase_sdk.ui.ActionButton;
import com.velvefen.passbase_sdk.ui.base.BaseActivity;
import com.velvefen.passbase_sdk.ui.custom_view.pb_toolbar_view.PBToolbarView;
import com.velvefen.passbase_sdk.ui.error.file_error.FileErrorActivity;
import com.velvefen.passbase_sdk.ui.microblink_manual.MicroblinkManualActivity;
import com.velvefen.passbase_sdk.util.ProgressBarKt;

import java.io.File;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Screen of an additional document step. The person adds the step's document with the camera
 * (manual capture screen) or by importing an image file; an accepted file joins the session's
 * documents and the next step opens.
 */
public final class AdditionalDocumentVerificationScreen extends BaseActivity implements AdditionalDocumentVerificationView {
    /**
     * Intent extra holding the String[] of document ids; hideLoading reads it back.
     */
    private static final String INTENT_KEY_DOCUMENT_IDS = "INTENT_KEY_DOCUMENT_IDS";
    private AdditionalDocumentVerificationPresenter presenter;
    private FilePicker imagePicker;
    /**
     * The first SDK document type named by the step; set in hideLoading.
     */
    private DocumentType document;

    /**
     * The ids are the document types of the step, for example "PROOF_OF_ADDRESS".
     */
    public static void start(Context context, String[] documentIds) {
        Intent intent = new Intent(context, AdditionalDocumentVerificationScreen.class);
        intent.putExtra(INTENT_KEY_DOCUMENT_IDS, documentIds);
        // With a null context the intent is built but no activity starts.
        if (context != null) {
            context.startActivity(intent);
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.activity_additional_document_verification;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The picker comes from the SDK graph, so other screens share it; see pickFile for why it
        // is attached before each use.
        this.imagePicker = SdkGlobals.getGraph().getImagePicker();
        this.presenter = new AdditionalDocumentVerificationPresenter(this);
        this.presenter.setLifecycleOwner(this.getLifecycle());
        this.presenter.observeLifecycle();
        this.overridePendingTransition(AnimationIds.open_enter, AnimationIds.open_exit);
    }

    @Override
    public void setRange(Integer from, Integer to) {
        // logCrash records a breadcrumb that describes the progress change.
        this.getAnalytics().logCrash("AdditionalDocumentVerificationScreen setProgressValue from " + from + " to " + to);
        ProgressBarKt.setNewProgress((ProgressBar) this.findViewById(ViewIds.additionalDocumentProgress), from, to, true);
    }

    @Override
    public void hideLoading() {
        String[] documentIds = this.getIntent().getStringArrayExtra(INTENT_KEY_DOCUMENT_IDS);
        // The first SDK document type, in SdkGlobals.getDocumentTypes order, whose id appears in
        // the intent array wins. For example, with ids ["PROOF_OF_ADDRESS", "PASSPORT"] and a type
        // list ordered PASSPORT, PROOF_OF_ADDRESS, PASSPORT is chosen.
        for (DocumentType documentType : SdkGlobals.getDocumentTypes()) {
            if (documentIds != null && ArraysKt.contains(documentIds, documentType.getId())) {
                this.document = documentType;
                break;
            }
        }
        // The intent must name at least one known type, since document is dereferenced here
        // without a check.
        this.presenter.selectDocument(this.document.getId());
        ((TextView) this.findViewById(ViewIds.additionalDocumentTitle)).setText(this.document.getLocalizedName(this));

        PBToolbarView toolbar = (PBToolbarView) this.findViewById(ViewIds.toolbar);
        // Kotlin function classes adapt the toolbar callbacks, and each invoke returns
        // Unit.INSTANCE as Function0 requires.
        final class BackAction extends Lambda<Unit> implements Function0<Unit> {
            BackAction() {
                super(0);
            }

            @Override
            public Unit invoke() {
                getAnalytics().logCrash("AdditionalDocumentVerificationScreen click on back");
                onBackPressed();
                return Unit.INSTANCE;
            }
        }
        toolbar.setBackButtonListener(new BackAction());
        final class CloseAction extends Lambda<Unit> implements Function0<Unit> {
            CloseAction() {
                super(0);
            }

            @Override
            public Unit invoke() {
                getAnalytics().logCrash("AdditionalDocumentVerificationScreen click on close");
                // Close does not finish the screen directly; the router asks the person to confirm
                // first.
                SdkGlobals.getRouter().showCloseConfirmation();
                return Unit.INSTANCE;
            }
        }
        toolbar.setCloseButtonListener(new CloseAction());
        // Back is offered only when the router reports an earlier step to return to.
        toolbar.setBackButtonVisible(SdkGlobals.getRouter().hasPreviousStep());

        final class CaptureAction extends Lambda<Unit> implements Function0<Unit> {
            CaptureAction() {
                super(0);
            }

            @Override
            public Unit invoke() {
                getAnalytics().logCrash("AdditionalDocumentVerificationScreen click on capture");
                // The document field is read at click time, so it is the type hideLoading chose.
                presenter.openCaptureScreen(document);
                return Unit.INSTANCE;
            }
        }
        ((ActionButton) this.findViewById(ViewIds.additionalDocumentActionButton)).setClickAction(1000L, new CaptureAction());
        // The file button uses a plain click listener rather than ActionButton's timed click
        // action.
        this.findViewById(ViewIds.additionalDocumentFileButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                getAnalytics().logCrash("AdditionalDocumentVerificationScreen click on select file");
                pickFile();
            }
        });
    }

    @Override
    public void showContent() {
        this.getAnalytics().logCrash("AdditionalDocumentVerificationScreen setCustomization");
        this.getCustomizer().onScreenShown(this);
        PBToolbarView toolbar = (PBToolbarView) this.findViewById(ViewIds.toolbar);
        toolbar.setTitle(SdkGlobals.getApiCustomization().getLogoUrl(), SdkGlobals.getGraph().getImageLoader(), SdkGlobals.getGraph().getResourceHelper());
        toolbar.setTitleVisible(!SdkGlobals.getApiCustomization().isWhiteLabeling());
        SdkGlobals.getRouter().showAnimationAfterStartAnimation(this, ViewIds.additionalDocumentParent);
    }

    /**
     * The picker is shared with the capture screen, which detaches it when it closes, so it is
     * attached again before every pick.
     */
    private void pickFile() {
        // The picked file is sent to the presenter with the current document type; the presenter
        // answers with onImageAccepted or onImageRejected.
        final class FileResult extends Lambda<Unit> implements Function1<File, Unit> {
            FileResult() {
                super(1);
            }

            @Override
            public Unit invoke(File file) {
                presenter.importImageFile(file, document);
                return Unit.INSTANCE;
            }
        }
        this.imagePicker.attach(this);
        this.imagePicker.pickImage(new FileResult());
    }

    @Override
    public void onImageAccepted() {
        // An accepted image ends this screen's work, so the presenter moves on to the following
        // step.
        this.presenter.nextStep();
    }

    @Override
    public void onImageRejected() {
        // 1012 comes back in onActivityResult; RESULT_OK there opens the picker again.
        FileErrorActivity.launcher.start(this, 1012);
    }

    @Override
    public void openProofOfAddressCapture() {
        // The capture screen also offers a file import for this document.
        MicroblinkManualActivity.launcher.start(this, this.document.getId(), this.document.isReversible());
    }

    @Override
    public void openDocumentCapture() {
        // This is the same launch as openProofOfAddressCapture; it passes the type id and whether
        // the document has a reverse side.
        MicroblinkManualActivity.launcher.start(this, this.document.getId(), this.document.isReversible());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1012 is the file error screen's result, and it is handled here rather than in
        // the picker. A result other than RESULT_OK leaves the person on this screen.
        if (requestCode == 1012) {
            if (resultCode == Activity.RESULT_OK) {
                this.pickFile();
            }
        } else {
            // All other request codes belong to the picker, which then delivers the file to
            // FileResult.
            this.imagePicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        this.getAnalytics().logCrash("AdditionalDocumentVerificationScreen onBackPressed called");
        // When the router declines the back press, it is consumed and the screen stays.
        if (SdkGlobals.getRouter().handleBackPress()) {
            // The router moves back before the activity finishes. The close transition is set
            // right after super.onBackPressed, which is when overridePendingTransition takes
            // effect.
            SdkGlobals.getRouter().goBack();
            super.onBackPressed();
            this.overridePendingTransition(AnimationIds.close_enter, AnimationIds.close_exit);
        }
    }
}
