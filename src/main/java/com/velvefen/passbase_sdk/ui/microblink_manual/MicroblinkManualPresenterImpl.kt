/*
 * Runs a manual document capture screen. Once camera permission is granted, it takes one image per
 * needed side, either from the camera or from a picked file, and shows each image for
 * confirmation. It then saves the image and records it as a page. When the front side is saved,
 * and the back side too if the document type needs it, the pages go into a ScanResult that is
 * added to the session's documents, and the flow exits. The lateinit collaborators and
 * setDocumentId must be set before start, because every capture step reads document. captureSide
 * and capturedPages hold the state shared by the confirm, save and add steps.
 */
package com.velvefen.passbase_sdk.ui.microblink_manual

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaActionSound
import android.util.Log
import com.velvefen.passbase_sdk.analytics.LogLevel
import com.velvefen.passbase_sdk.analytics.LogManager
import com.velvefen.passbase_sdk.capture.DocumentType
import com.velvefen.passbase_sdk.capture.ScanResult
import com.velvefen.passbase_sdk.capture.UploadImage
import com.velvefen.passbase_sdk.config.SdkGlobals
import com.velvefen.passbase_sdk.imaging2.ImageProcessor
import com.velvefen.passbase_sdk.permission.PermissionHandler
import com.velvefen.passbase_sdk.picker.FilePicker
import com.velvefen.passbase_sdk.ui.base.presenter.ScopedPresenter
import com.velvefen.passbase_sdk.ui.liveness_manual.camera.CameraController
import com.velvefen.passbase_sdk.ui.locale.LocalizationHelper
import com.velvefen.passbase_sdk.ui.resource.ResourceHelper
import com.velvefen.passbase_sdk.util.validation.DocumentValidator
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Instances come only from Factory.create, since the constructor is private.
 */
internal class MicroblinkManualPresenterImpl  private constructor(context: Context) : ScopedPresenter(), MicroblinkManualPresenter {

    companion object Factory {
        fun create(context: Context) = MicroblinkManualPresenterImpl(context)
    }

    lateinit var microblinkManualView: MicroblinkManualView
    lateinit var microblinkManualNavigator: MicroblinkManualNavigator
    lateinit var cameraService: CameraController
    lateinit var resourceManager: ResourceHelper
    lateinit var permissionManager: PermissionHandler
    lateinit var logManager: LogManager
    lateinit var translationManager: LocalizationHelper
    lateinit var bitmapManager: ImageProcessor
    lateinit var imagePicker: FilePicker
    lateinit var documentValidator: DocumentValidator

    /**
     * Set by setDocumentId; reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var document: DocumentType
    /**
     * Passed as the last argument of every ScanResult built by submitDocument.
     */
    private var isUploadEnabled: Boolean = false

    /**
     * Starts false, so the first flash tap turns the torch on.
     */
    private var torchOn: Boolean = false

    // One shutter sound for every capture, made on the first one.
    private val shutterSound by lazy { MediaActionSound() }

    // -----------------------------------------------------------------------------------------------
    // Capture and Save
    // -----------------------------------------------------------------------------------------------

    private var captureSide = CaptureSide.FRONT_SIDE
    /**
     * Pages are appended in capture order, so for a two-sided document the front page comes first
     * and the back page second.
     */
    private val capturedPages = arrayListOf<UploadImage>()

    /**
     * The name comes from the current time in milliseconds, so two saves in the same millisecond
     * would get the same name.
     */
    private fun saveImage(bitmap: Bitmap) {
        val imageName = "image_${System.currentTimeMillis()}.png"

        bitmapManager.saveBitmap(bitmap, imageName) { path, originalMegabytes, scaledMegabytes ->
            Log.d(this::class.java.simpleName, "capture() :: saved image :: path = $path")

            // The page is added inside the presenter scope, so cancel() also stops a pending add
            // whose save callback arrives late.
            scope.launch {
                addCapturedPage(imageName, path)
            }
        }
    }


    private fun addCapturedPage(name: String, path: String) {
        logManager.sendMessage(
            "microblink_manual_capture",
            LogLevel.DEBUG,
            JSONObject().put("screen", "doc_res").put("document", document.id),
            true,
            null
        )

        // isBack is true only for the page taken while captureSide is BACK_SIDE, and the image/png
        // type matches the .png name.
        val page = UploadImage(path, captureSide == CaptureSide.BACK_SIDE, name, "image/png")
        capturedPages += page

        // Turns the scan button back on after onScanClicked turned it off.
        microblinkManualView.setScanEnabled(true)

        // For a document that needs a back side, the first page switches to the back and the
        // second page submits. For a document without a back side, the first page submits at once.
        if (document.isNeedBack && captureSide != CaptureSide.BACK_SIDE) {
            captureSide = CaptureSide.BACK_SIDE
            microblinkManualView.apply {
                animateSideFlip()
                // The false argument asks for the back-side prompt; resetCapture passes true for
                // the front side.
                setActionMessage(translationManager.getScanText(document.id, false))
            }
        } else {
            submitDocument()
        }
    }

    private fun resetCapture() {
        capturedPages.clear()
        captureSide = CaptureSide.FRONT_SIDE

        microblinkManualView.apply {
            startCamera()
            setActionMessage(translationManager.getScanText(document.id, true))
            // The file picker is offered only for the PROOF_OF_ADDRESS document id.
            setSelectFileVisible(document.id == "PROOF_OF_ADDRESS")
        }
    }

    private fun submitDocument() {
        // map builds a new list, so clearing capturedPages later does not empty the list held by
        // the stored result.
        val result = ScanResult(document.id, capturedPages.map { it.copy(it.path, it.isBack, it.name, it.contentType) }.toMutableList(), "", isUploadEnabled)
        SdkGlobals.sessionConfig.documents.add(result)
        microblinkManualNavigator.exitFlow()
    }

    private fun logTorchClick() {
        logManager.logCrash("MicroblinkScreen click on microblink flash")
        logManager.sendMessage("microblink_torch", LogLevel.DEBUG, JSONObject().put("screen", "doc_res"), true, null)
    }

    /**
     * If permission is granted, capture starts from a clean front side. If it is denied, the
     * denial is logged and the screen closes.
     */
    override  fun start() {
        permissionManager.requestPermission(
            Manifest.permission.CAMERA,
            { resetCapture() },
            {
                logManager.sendMessage("microblink permission denied", LogLevel.DEBUG, JSONObject().put("screen", "doc_res"), true, null)
                microblinkManualNavigator.close()
            }
        )
    }

    override fun onScanClicked() {
        logManager.logCrash("MicroblinkScreen click on scan button")
        // Turned off so a second photo cannot start while the first one is being confirmed.
        microblinkManualView.setScanEnabled(false)

        cameraService.takePhoto { bitmap ->
            shutterSound.play(MediaActionSound.SHUTTER_CLICK)

            scope.launch {
                // The normalized bitmap is used only for the preview; Continue saves the raw
                // bitmap.
                val bmp = bitmapManager.normalize(bitmap)
                microblinkManualView.showDocumentConfirm(document, bmp).apply {
                    setContinueAction { saveImage(bitmap) }
                    setRetakeAction { microblinkManualView.setScanEnabled(true) }
                }
            }
        }
    }

    /**
     * A null file is ignored. The 1012 code shown for a file that is too large comes back through
     * onActivityResult.
     */
    override fun onSelectFileClicked() {
        imagePicker.pickImage { file ->
            if (file != null) {
                if (documentValidator.isFileSizeValid(file)) {
                    val imageBitmap = BitmapFactory.decodeFile(file.path)
                    scope.launch {
                        microblinkManualView.showDocumentConfirm(document, bitmapManager.normalize(imageBitmap)).apply {
                            setContinueAction { saveImage(imageBitmap) }
                            setRetakeAction { microblinkManualView.setScanEnabled(true) }
                        }
                    }
                } else {
                    microblinkManualNavigator.showFileError(1012)
                }
            }
        }
    }

    /**
     * captureSide goes back to the front side, but capturedPages keep their content until
     * resetCapture runs.
     */
    override fun cancel() {
        // Only the running work is cancelled; the scope stays usable for the next visit.
        scope.coroutineContext.cancelChildren()
        captureSide = CaptureSide.FRONT_SIDE
    }

    override fun setDocumentSelectionMode(enabled: Boolean) {
        isUploadEnabled = enabled
    }

    /**
     * If several document types share the id, the first match wins; if none matches, a
     * RuntimeException is thrown.
     */
    override fun setDocumentId(documentId: String) {
        document = SdkGlobals.documentTypes.firstOrNull { it.id == documentId }
                ?: throw RuntimeException("${MicroblinkManualPresenter::class.java.simpleName} document by id not found [id = $documentId]")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request codes other than 1010 and 1012 are ignored.
        when (requestCode) {
            1010 -> imagePicker.onActivityResult(requestCode, resultCode, data)
            // Result of the file error screen: pick another file when confirmed
            1012 -> if (resultCode == Activity.RESULT_OK) onSelectFileClicked()
        }
    }

    override fun onBackClicked() {
        logManager.logCrash("MicroblinkScreen click on microblink back button")
        microblinkManualNavigator.close()
    }

    override fun onFlashToggled() {
        logTorchClick()

        // The state flips before the camera and the view are told, so both receive the new value.
        torchOn = !torchOn
        cameraService.setTorchEnabled(torchOn)

        microblinkManualView.setFlashOn(torchOn)
    }

}

/**
 * Tells which side of the document the next saved page belongs to.
 */
enum class CaptureSide { FRONT_SIDE, BACK_SIDE }
