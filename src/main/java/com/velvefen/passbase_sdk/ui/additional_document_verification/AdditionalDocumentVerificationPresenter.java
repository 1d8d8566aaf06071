/*
 * Presenter that takes an additional document image, either a captured bitmap or an imported file,
 * and checks its file size. When the image passes, it is appended as a ScanResult to the global
 * session's documents, and the view is told whether the image was accepted or rejected. The
 * validator, image processor and local store are looked up in the global graph only on first use.
 * setLifecycleOwner must be called before observeLifecycle. Otherwise no observer is added, and
 * the view never gets its range, loading and content calls. Moving to the next step and opening
 * capture screens are handed to the global router and the view.
 */
package com.velvefen.passbase_sdk.ui.additional_document_verification;

import android.graphics.Bitmap;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.velvefen.passbase_sdk.capture.DocumentType;
import com.velvefen.passbase_sdk.capture.DocumentTypeUtils;
import com.velvefen.passbase_sdk.capture.ScanResult;
import com.velvefen.passbase_sdk.capture.UploadImage;
import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.imaging2.ImageProcessor;
import com.velvefen.passbase_sdk.util.validation.DocumentValidator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class AdditionalDocumentVerificationPresenter {

    /**
     * [AdditionalDocumentVerificationPresenter] is the presenter for the corresponding view [AdditionalDocumentVerificationView].
     * It's mentioned as P part in the MVP architecture.
     * The [AdditionalDocumentVerificationPresenter] is executing the business logic like
     * processing the captured images and adding them to the global storage,
     * and reports back with the results.
     *
     * @property screenView The view that this presenter is controlling
     */
    private final AdditionalDocumentVerificationView screenView;

    /**
     * Stays null until setLifecycleOwner is called, and while it is null observeLifecycle does
     * nothing.
     */
    private Lifecycle lifecycleOwner;

    /**
     * Each Lazy calls its provider once, on the first getValue, and reuses the result afterwards.
     */
    private final Lazy documentValidator = LazyKt.lazy(DocumentValidatorProvider.INSTANCE);
    private final Lazy imageProcessor = LazyKt.lazy(ImageProcessorProvider.INSTANCE);
    private final Lazy localStore = LazyKt.lazy(LocalStoreProvider.INSTANCE);

    public AdditionalDocumentVerificationPresenter(AdditionalDocumentVerificationView screenView) {
        Intrinsics.checkNotNullParameter(screenView, "screenView");
        this.screenView = screenView;
    }

    private final DocumentValidator getDocumentValidator() {
        return (DocumentValidator) this.documentValidator.getValue();
    }

    private final ImageProcessor getImageProcessor() {
        return (ImageProcessor) this.imageProcessor.getValue();
    }

    /**
     * Wraps the single image path and name in a one-element list and records it under the document
     * type's id, with the reversible flag taken from the type.
     */
    private final void addDocumentToSession(String pathToImage, String imageName, DocumentType docType) {
        List images = CollectionsKt.listOf(new UploadImage[]{new UploadImage(pathToImage, false, imageName, null, 8, null)});
        Collection imageCopies = new ArrayList(CollectionsKt.collectionSizeOrDefault(images, 10));

        // Copies each image keeping all of its fields
        for (UploadImage image : (Iterable<UploadImage>) images) {
            imageCopies.add(UploadImage.copy$default(image, null, false, null, null, 15, null));
        }

        List imagesCopy = CollectionsKt.toMutableList(imageCopies);
        ScanResult scanResult = new ScanResult(docType.getId(), imagesCopy, "", docType.isReversible());
        // Appends to the shared session configuration, so the image stays in the session after
        // this presenter is gone.
        SdkGlobals.getSessionConfig().getDocuments().add(scanResult);
    }

    /**
     * Returns the validator's size verdict. A file that fails is deleted first, so a rejected
     * image does not stay on disk while the caller reports rejection.
     */
    private final boolean validateFile(String path) {
        File imageFile = new File(path);
        DocumentValidator documentValidator = getDocumentValidator();
        boolean fileSizeIsValid = documentValidator.isFileSizeValid(imageFile);

        if (!fileSizeIsValid) {
            imageFile.delete();
        }

        return fileSizeIsValid;
    }

    public final void observeLifecycle() {
        Lifecycle lifecycle = this.lifecycleOwner;

        if (lifecycle != null) {
            LifecycleObserver observer = new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
                public final void start() {
                    // The router's previous progress is passed as the step position and its
                    // current progress as the total size.
                    screenView.setRange(SdkGlobals.getRouter().getPreviousProgress(), SdkGlobals.getRouter().getCurrentProgress());
                    screenView.hideLoading();
                    screenView.showContent();
                }

                // Nothing is released on destroy.
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                public final void destroy() {
                }
            };
            lifecycle.addObserver(observer);
        }

    }

    public final void importImageFile(File filePath, DocumentType doc) {
        Intrinsics.checkNotNullParameter(doc, "doc");
        // A null file is ignored, and the view gets neither an accepted nor a rejected call.
        if (filePath != null) {
            // The name is built from the current milliseconds, so 1234 gives "image_1234.png". It
            // only labels the session entry, while the stored path stays the file's own absolute
            // path.
            String imageName = "image_" + System.currentTimeMillis() + ".png";
            String path = filePath.getAbsolutePath();
            Intrinsics.checkNotNullExpressionValue(path, "path");
            if (this.validateFile(path)) {
                this.addDocumentToSession(path, imageName, doc);
                this.screenView.onImageAccepted();
            } else {
                this.screenView.onImageRejected();
            }
        }

    }

    /**
     * Function that persists the bitmap to the filesystem and adds it to the session when it is valid
     *
     * @param bitmap the captured image
     */
    public final void saveCapturedImage(Bitmap bitmap, final DocumentType doc) {
        Intrinsics.checkNotNullParameter(doc, "doc");
        // A null bitmap is ignored without any view callback, just as a null file is in
        // importImageFile.
        if (bitmap != null) {
            // Declared final so the callback can read it; the same name is used to save the bitmap
            // and to record it in the session.
            final String imageName = "image_" + System.currentTimeMillis() + ".png";

            // Adapts the image processor's three-argument completion of path, width and height
            // into the validate, record and notify sequence that importImageFile also uses.
            final class SavedImageCallback extends Lambda implements Function3 {
                SavedImageCallback() {
                    super(3);
                }

                /**
                 * Width and height are received but not used in deciding acceptance; only the
                 * saved file's size is checked.
                 */
                public final void onSaved(String path, double width, double height) {
                    Intrinsics.checkNotNullParameter(path, "path");
                    Log.d(AdditionalDocumentVerificationPresenter.this.getClass().getSimpleName(), "capture() :: saved image :: path = " + path);
                    if (validateFile(path)) {
                        addDocumentToSession(path, imageName, doc);
                        screenView.onImageAccepted();
                    } else {
                        screenView.onImageRejected();
                    }

                }

                @Override
                public Object invoke(Object path, Object width, Object height) {
                    // A path that is not a String, or a size that is not a Number, fails here with
                    // a ClassCastException before any validation runs.
                    this.onSaved((String) path, ((Number) width).doubleValue(), ((Number) height).doubleValue());
                    return Unit.INSTANCE;
                }
            }

            this.getImageProcessor().saveBitmap(bitmap, imageName, new SavedImageCallback());
        }

    }

    public final void nextStep() {
        // Hands control to the global router, which decides the following screen.
        SdkGlobals.getRouter().nextStep();
    }

    public final void selectDocument(String docId) {
        Intrinsics.checkNotNullParameter(docId, "docId");
        // Marks the document type with this id as selected in the global document type list.
        DocumentTypeUtils.selectDocument(SdkGlobals.getDocumentTypes(), docId);
    }

    /**
     * Opens the capture screen matching the given document.
     */
    public final void openCaptureScreen(DocumentType document) {
        Intrinsics.checkNotNullParameter(document, "document");

        String documentId = document.getId();
        // Only the exact id "PROOF_OF_ADDRESS" opens the proof of address capture. Every other id,
        // null included, falls through to the generic document capture.
        if (Intrinsics.areEqual(documentId, "PROOF_OF_ADDRESS")) {
            this.screenView.openProofOfAddressCapture();
        } else {
            this.screenView.openDocumentCapture();
        }

    }

    /**
     * Only the lifecycle passed before observeLifecycle gets the observer. Replacing it afterwards
     * does not move an observer that is already registered.
     */
    public final void setLifecycleOwner(Lifecycle lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

}
