/*
 * Runs a camera screen that reads one document page by page and adds the result to the session. A
 * combined recognizer, wrapped by a frame grabber, is handed to the runner view, which reports
 * camera events and results back through the two listener interfaces. The focus handler gates
 * reading: scanning is paused when the preview starts and after each result, and resumed only from
 * its stable-focus callback. scanSide and capturedPages carry state from one side to the next, and
 * the two extras set by launch are read back in onContentSet and submitDocument.
 */
package com.velvefen.passbase_sdk.ui.microblink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;

import com.microblink.b.c.h.scanhint.ScanHintView;
import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.entities.recognizers.blinkid.documentface.DocumentFaceRecognizer;
import com.microblink.entities.recognizers.blinkid.generic.BlinkIdCombinedRecognizer;
import com.microblink.entities.recognizers.blinkid.generic.BlinkIdRecognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.recognition.RecognitionSuccessType;
import com.microblink.recognition.RecognizerCompatibility;
import com.microblink.recognition.RecognizerCompatibilityStatus;
import com.microblink.view.CameraEventsListener;
import com.microblink.view.recognition.RecognizerRunnerView;
import com.microblink.view.recognition.ScanResultListener;
import com.velvefen.passbase_sdk.LayoutIds;
import com.velvefen.passbase_sdk.ViewIds;
import com.velvefen.passbase_sdk.capture.DocumentError;
import com.velvefen.passbase_sdk.capture.DocumentInfo;
import com.velvefen.passbase_sdk.capture.ScanResult;
import com.velvefen.passbase_sdk.capture.UploadImage;
import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.document.DocumentMapper;
import com.velvefen.passbase_sdk.imaging.BitmapOrienter;
import com.velvefen.passbase_sdk.mapper.result.blinkid.BlinkIdCombinedResultMapper;
import com.velvefen.passbase_sdk.mapper.result.blinkid.BlinkIdResultMapper;
import com.velvefen.passbase_sdk.mapper.result.documentface.DocumentFaceResultMapper;
import com.velvefen.passbase_sdk.recognizer.result.ExtractorFactory;
import com.velvefen.passbase_sdk.recognizer.result.ResultEntry;
import com.velvefen.passbase_sdk.recognizer.result.ResultExtractorProvider;
import com.velvefen.passbase_sdk.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * Automatic document scan. The front is read first and the back after it when the scanned
 * document has one; scanning runs only once the camera focus is stable. A document of the wrong
 * type, an expired one or one from a country that is not accepted opens the document error screen
 * over this one. Any other is stored as a ScanResult with its OCR data, and the flow goes on.
 */
public final class Microbl extends BaseActivity implements ScanResultListener, CameraEventsListener {

    public enum ScanSide {
        FIRST_SIDE,
        SECOND_SIDE
    }

    /**
     * The frame grabber wraps this same recognizer, so after a scan the document data is read from
     * recognizer and the page image from successFrameRecognizer.
     */
    private final BlinkIdCombinedRecognizer recognizer = new BlinkIdCombinedRecognizer();
    private final SuccessFrameGrabberRecognizer successFrameRecognizer = new SuccessFrameGrabberRecognizer(this.recognizer);
    /**
     * Pages in capture order; the list size also gives the index in each saved file name.
     */
    private final List<UploadImage> capturedPages = new ArrayList<>();
    private ScanSide scanSide = ScanSide.FIRST_SIDE;
    private String documentId;
    private RecognizerRunnerView recognizerRunnerView;
    private ScanHintView scanHintView;
    private MicroblinkFocusHandler focusHandler;

    public static boolean isDeviceSupported(Context context) {
        return RecognizerCompatibility.getRecognizerCompatibilityStatus(context) == RecognizerCompatibilityStatus.RECOGNIZER_SUPPORTED;
    }

    /**
     * The document id and the user-choice flag travel as extras; these keys must match the ones
     * read in onContentSet and submitDocument.
     */
    public static void launch(Activity context, String docId, boolean userChooseDocument) {
        Intent intent = new Intent(context, Microbl.class);
        intent.putExtra("KEY_DOC_ID", docId);
        intent.putExtra("INTENT_KEY_USER_CHOOSE_DOCUMENT", userChooseDocument);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.activity_microblink;
    }

    @Override
    public void onContentSet() {
        this.documentId = this.getIntent().getStringExtra("KEY_DOC_ID");
        // The extractor factory is set globally here so that submitDocument can turn the
        // recognizer results into named entries; each recognizer class is paired with its result
        // mapper.
        ResultExtractorProvider.setFactory(new ExtractorFactory() {
            @Override
            protected void registerExtractors() {
                this.registerExtractor(BlinkIdCombinedRecognizer.class, new BlinkIdCombinedResultMapper());
                this.registerExtractor(BlinkIdRecognizer.class, new BlinkIdResultMapper());
                this.registerExtractor(DocumentFaceRecognizer.class, new DocumentFaceResultMapper());
            }
        });
        this.focusHandler = new MicroblinkFocusHandler(this);
        this.recognizerRunnerView = this.findViewById(ViewIds.microblink_recognizer_runner_view);
        // The bundle holds just the frame grabber, which was built around recognizer.
        this.recognizerRunnerView.setRecognizerBundle(new RecognizerBundle(this.successFrameRecognizer));
        this.recognizerRunnerView.setScanResultListener(this);
        this.recognizerRunnerView.setCameraEventsListener(this);
        this.scanHintView = new ScanHintView(true, null, 0, null);
        this.scanHintView.createView(this, this.recognizerRunnerView);
        this.scanHintView.createPainter(this.recognizerRunnerView);
        // create runs after the bundle and both listeners are set, and before onStart calls start.
        this.recognizerRunnerView.create();
    }

    @Override
    public void onPostInit(Bundle savedInstanceState) {
        this.scanHintView.showInitialHint();
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.getAnalytics().logStartScreen("Microbl", this.documentId, null);
        this.recognizerRunnerView.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.recognizerRunnerView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.recognizerRunnerView.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.recognizerRunnerView.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.focusHandler.release();
        this.scanHintView.cancelScheduledMessages();
        this.recognizerRunnerView.destroy();
    }

    @Override
    public void onCameraPreviewStarted() {
        // Reading is held from the first preview frame until focus settles, so no frame is read
        // while the camera is still focusing.
        this.recognizerRunnerView.pauseScanning();
        this.scanWhenFocused();
    }

    @Override
    public void onAutofocusStarted(Rect[] focusAreas) {
        this.focusHandler.onAutofocusStarted();
    }

    @Override
    public void onAutofocusFailed() {
        // A failed autofocus is handled the same way as a started one, so the stable timeout only
        // begins on a later stop.
        this.focusHandler.onAutofocusStarted();
    }

    @Override
    public void onAutofocusStopped(Rect[] focusAreas) {
        // Each autofocus stop starts the stable timeout in the handler, which leads to the
        // callback registered in scanWhenFocused.
        this.focusHandler.startStableTimeout();
    }

    @Override
    public void onScanningDone(RecognitionSuccessType successType) {
        // Scanning is paused at once so no further result arrives while the side is handled, and
        // the handling is posted to the UI thread because it touches views and starts screens.
        this.recognizerRunnerView.pauseScanning();
        this.runOnUiThread(this::onSideScanned);
    }

    private void scanWhenFocused() {
        // Registered again for each side, so the second side also waits for stable focus before
        // scanning resumes.
        this.focusHandler.onStableAutofocus(() -> {
            this.recognizerRunnerView.resumeScanning(true);
            return Unit.INSTANCE;
        });
    }

    private void onSideScanned() {
        // A first side that needs a back saves the front, switches to SECOND_SIDE and returns; a
        // first side with no back, or the second side, falls through to submitDocument.
        switch (this.scanSide) {
            case FIRST_SIDE:
                DocumentMapper documentMapper = SdkGlobals.getGraph().getDocumentMapper();
                DocumentInfo documentInfo = documentMapper.convert(documentMapper.fromBlinkResult(this.recognizer.g()));
                DocumentError error = SdkGlobals.getGraph().getDocumentValidator().validateDocument(this.documentId, documentInfo);
                // On error no page is saved and scanning stays paused, as onScanningDone paused
                // it.
                if (error != null) {
                    // The error screen opens over this one; its retry closes both.
                    SdkGlobals.getRouter().showDocumentError(this.documentId, error);
                    return;
                }
                this.savePage(false);
                if (documentMapper.isBackNeeded(documentInfo.getType())) {
                    this.scanSide = ScanSide.SECOND_SIDE;
                    this.scanHintView.showNextHint();
                    this.scanWhenFocused();
                    return;
                }
                break;
            case SECOND_SIDE:
                this.savePage(true);
                break;
        }
        this.submitDocument();
    }

    private void savePage(boolean isBack) {
        // The index is the list size before adding: with id abc the front is saved as
        // image_abc_0.png and a back as image_abc_1.png.
        String name = "image_" + this.documentId + "_" + this.capturedPages.size() + ".png";
        // The image is the frame kept by the grabber for this result, turned upright before it is
        // stored.
        Bitmap page = BitmapOrienter.toUprightBitmap(this.successFrameRecognizer.g().N());
        String path = SdkGlobals.getGraph().getDatabase().saveBitmap(page, name);
        // The stored path, the back flag and the file name go into the upload entry with the PNG
        // type.
        this.capturedPages.add(new UploadImage(path, isBack, name, "image/png"));
    }

    private void submitDocument() {
        // The OCR data is the JSON that the combined result mapper stores as "total_result".
        String ocrData = "";
        List<ResultEntry> entries = ResultExtractorProvider.getFactory().getExtractor(this.successFrameRecognizer).extractResults(this, this.successFrameRecognizer);
        for (ResultEntry entry : entries) {
            // If several entries share this name the last one wins; if none does, ocrData keeps
            // its initial value.
            if (entry.getName().equals("total_result")) {
                ocrData = entry.getValue();
            }
        }
        boolean userChooseDocument = this.getIntent().getBooleanExtra("INTENT_KEY_USER_CHOOSE_DOCUMENT", false);
        // capturedPages holds the front, or the front and then the back, in the order they were
        // saved.
        SdkGlobals.getSessionConfig().getDocuments().add(new ScanResult(this.documentId, this.capturedPages, ocrData, userChooseDocument));
        // finish runs before nextStep, so this screen closes as the next step opens and is not
        // left behind it.
        this.finish();
        SdkGlobals.getRouter().nextStep();
    }
}
