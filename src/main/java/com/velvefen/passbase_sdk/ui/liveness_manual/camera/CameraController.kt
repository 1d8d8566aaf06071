/*
 * Drives a camera2 device in two modes. The liveness mode shows a preview, feeds YUV frames to an
 * ML Kit face detector and records H.264 MP4 video. The document-scan mode shows a preview and
 * decodes JPEG stills into bitmaps. open() stores the mode, camera id, view finder and ready
 * callback, then forces the view's surface to be recreated so that SurfaceCallback builds the
 * camera thread and calls openCamera(). openCamera() prepares the output file and recorder and
 * opens the device; onOpened then builds the session for the mode, and once that session is
 * configured a repeating request starts and the ready callback fires.
 */
package com.velvefen.passbase_sdk.ui.liveness_manual.camera

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.media.CamcorderProfile
import android.media.ImageReader
import android.media.MediaCodec
import android.media.MediaRecorder
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.util.Range
import android.util.Size
import android.view.ViewGroup
import com.velvefen.passbase_sdk.camera.storage.AppDirectories
import com.velvefen.passbase_sdk.camera.CameraSizeUtils
import com.velvefen.passbase_sdk.ui.custom_view.AutoFitSurfaceView
import com.google.android.gms.tasks.OnSuccessListener
import com.google.mlkit.common.MlKit
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetectorOptions
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Instances come only from create(); cameraThread, cameraHandler and viewFinder are internal so
 * that SurfaceCallback can set them before the camera is opened.
 */
internal class CameraController private constructor(
    private val context: Context
): CameraService {

    companion object {
        /**
         * Fixed at 480p; the record request, recorder and video reader branch on it, taking the
         * 480-high preview size and the camera's fps range rather than the camcorder profile's
         * size and frame rate.
         */
        private val defaultQuality = VideoQuality.QUALITY_480P
        fun create(context: Context) = CameraController(context)
        fun getDefaultQuality() = defaultQuality
    }

    /**
     * The camera service is looked up on first use and reused afterwards.
     */
    private val cameraManagerLazy: Lazy<CameraManager> = lazy { context.getSystemService(Context.CAMERA_SERVICE) as CameraManager }
    /**
     * Set by open(); it decides both the camera id and which session onOpened builds, and while it
     * is null onOpened builds no session.
     */
    private var mode: CameraMode? = null
    internal lateinit var cameraThread: HandlerThread
    internal lateinit var cameraHandler: Handler
    private lateinit var outputFile: File
    private lateinit var mediaRecorder: MediaRecorder
    /**
     * Assigned in onOpened; release() and surfaceDestroyed close it.
     */
    internal var cameraDevice: CameraDevice? = null
    private var captureSession: CameraCaptureSession? = null
    private var requestBuilder: CaptureRequest.Builder? = null
    internal var viewFinder: AutoFitSurfaceView? = null
    private var readyCallback: (() -> Unit)? = null
    private var photoCallback: ((Bitmap) -> Unit)? = null
    private var imageReader: ImageReader? = null
    private var faceDetectListener: ((List<Face>) -> Unit)? = null
    /**
     * Filled by open() through resolveCameraId; getSensorOrientation, getTargetFpsRange and
     * hasFlash read the characteristics for this id, so open() must run before any of them.
     */
    private var cameraId: String = ""
    /**
     * Set while a face detection is in flight; analysisListener skips frames while it is set, so
     * frames that arrive during a detection are dropped, not queued.
     */
    private var processing = AtomicBoolean(false)
    /**
     * If building the client throws, ML Kit is initialized and the detector stays null, so
     * detectFaces then sends no work.
     */
    private val faceDetector = try {
        val options = FaceDetectorOptions.Builder()
            .run {
                setPerformanceMode(1)
                setLandmarkMode(2)
                setClassificationMode(1)
                setMinFaceSize(0.5F)
                build()
            }
        FaceDetection.getClient(options)
    } catch (e: Exception) {
        MlKit.initialize(context)
        null
    }
    /**
     * From API 23 on, the recorder reads from this persistent surface, and it stays in the capture
     * session across recordings; on older releases it is null and the recorder's own surface is
     * used.
     */
    internal var inputSurface =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            MediaCodec.createPersistentInputSurface()
        else null
    /**
     * Runs on cameraHandler for each frame from the YUV reader; the frame is converted to bytes
     * and passed on as NV21 with the sensor orientation as its rotation, and it is closed whether
     * or not it was analysed, so the one-image reader can deliver the next frame.
     */
    private val analysisListener = ImageReader.OnImageAvailableListener { image ->
        val img = image.acquireLatestImage()
        if (!processing.get()) {
            if (img != null) {
                val imgBytes = CameraSizeUtils.INSTANCE.imageToBytes(img)
                if (imgBytes != null) {
                    processing.set(true)
                    detectFaces(imgBytes, img.width, img.height, ImageFormat.NV21, getSensorOrientation())
                }
            }
        }
        img?.close()
    }
    /**
     * Reads the JPEG bytes from plane 0 and decodes them; the callback is cleared after use, so
     * each takePhoto call delivers at most one bitmap.
     */
    private val captureListener = ImageReader.OnImageAvailableListener { reader: ImageReader? ->
        val result = reader!!.acquireLatestImage()
        val buf = ByteArray(result.planes[0].buffer.remaining())
        result.planes[0].buffer[buf]
        val bmp = BitmapFactory.decodeByteArray(buf, 0, buf.size)
        photoCallback?.invoke(bmp)
        photoCallback = null
        result.close()
    }
    /**
     * Defaults to a no-op; SurfaceCallback forwards the view's measured size through
     * getSizeChangedListener.
     */
    private var sizeChangedListener: ((Int, Int) -> Unit) = NoOpSizeListener

    /**
     * Targets only the view finder, so the JPEG reader receives images only from the still capture
     * that takePhoto sends.
     */
    private fun createPreviewRequest(): CaptureRequest.Builder?
    {
        val requestBuilder: CaptureRequest.Builder? = captureSession?.device?.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
        viewFinder?.holder?.surface?.also { surface -> requestBuilder!!.addTarget(surface) }
        return requestBuilder
    }

    /**
     * The JPEG reader is created first because its surface is one of the session outputs passed in
     * the next call.
     */
    private fun createPreviewSession()
    {
        createPhotoReader()
        cameraDevice?.createCaptureSession(listOf(viewFinder?.holder?.surface, imageReader?.surface),
            object : CameraCaptureSession.StateCallback()
            {
                override fun onConfigureFailed(session: CameraCaptureSession) { Log.e("CameraService", "Camera session configuration failed")}
                override fun onConfigured(session: CameraCaptureSession)
                {
                    // Storing the session before building the request matters, because
                    // createPreviewRequest reads the device from captureSession.
                    captureSession = session
                    requestBuilder = createPreviewRequest()
                    captureSession?.setRepeatingRequest(requestBuilder!!.build(), null, cameraHandler)
                    readyCallback?.invoke()
                }
            }, cameraHandler)
    }

    /**
     * Every target added here must be one of the outputs that createVideoSession passed to
     * createCaptureSession; the recorder target is the persistent surface on API 23 and later and
     * the recorder's own surface before that.
     */
    private fun createRecordRequest(): CaptureRequest.Builder
    {
        val requestBuilder: CaptureRequest.Builder = captureSession?.device?.createCaptureRequest(CameraDevice.TEMPLATE_RECORD)!!

        viewFinder?.holder?.surface?.let { requestBuilder.addTarget(it) }
        imageReader?.surface?.let { requestBuilder.addTarget(it) }
        requestBuilder.addTarget(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) inputSurface!! else mediaRecorder.surface)

        // For 480p, auto-exposure is held to the chosen fps range and stays unlocked, with
        // autofocus in auto mode.
        if (defaultQuality == VideoQuality.QUALITY_480P) {
            requestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, getTargetFpsRange())
            requestBuilder.set(CaptureRequest.CONTROL_AE_LOCK, false)
            requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO)
        }

        return requestBuilder
    }

    /**
     * The calls follow the order MediaRecorder requires: the source first, then the output format,
     * then the file, encoder, rate and size, and prepare() last.
     */
    private fun createMediaRecorder(): MediaRecorder
    {
        val recorder = MediaRecorder()
        recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            recorder.setInputSurface(inputSurface!!)
        }
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        recorder.setOutputFile(outputFile.absolutePath)
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264)

        val profile = getCamcorderProfile()
        // For 480p, with a preview size of 640x480 and a selected fps range of [15, 30], the
        // recorder gets 30 fps at 640x480.
        with (getPreviewSize(mode)!!) {
            recorder.setVideoFrameRate(
                // Set output frame rate
                when (defaultQuality) {
                    VideoQuality.QUALITY_480P -> getTargetFpsRange()?.upper
                    else -> profile.videoFrameRate
                }!!
            )
            recorder.setVideoSize(
                when (defaultQuality) {
                    VideoQuality.QUALITY_480P -> width
                    else -> profile.videoFrameWidth
                },
                when (defaultQuality) {
                    VideoQuality.QUALITY_480P -> height
                    else -> profile.videoFrameHeight
                }
            )
        }

        with(profile) {
            // The bit rate is capped: a profile rate of 4000000 becomes 2048000, while a rate of
            // 1500000 is kept.
            recorder.setVideoEncodingBitRate(if (videoBitRate <= 2048000) videoBitRate else 2048000)
        }

        // The same sensor orientation used for face detection tags the video, so players rotate it
        // upright.
        recorder.setOrientationHint(getSensorOrientation())
        recorder.prepare()
        return recorder
    }

    /**
     * The YUV reader is rebuilt first so that its surface exists when the session outputs are
     * listed.
     */
    private fun createVideoSession()
    {
        createVideoReader()

        cameraDevice?.createCaptureSession(listOf(
            viewFinder?.holder?.surface,
            imageReader?.surface,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) inputSurface else mediaRecorder.surface
        ),
            object : CameraCaptureSession.StateCallback()
            {
                override fun onConfigureFailed(session: CameraCaptureSession) { Log.e("CameraService", "Camera session configuration failed")}
                override fun onConfigured(session: CameraCaptureSession)
                {
                    captureSession = session
                    requestBuilder = createRecordRequest()
                    captureSession?.setRepeatingRequest(requestBuilder!!.build(), null, cameraHandler)
                    readyCallback?.invoke()
                }
            }, cameraHandler)
    }

    private fun detectFaces(array: ByteArray, width: Int , height:Int, format: Int, rotation: Int) {
        // The flag is set here too, so the detection counts as in flight even if a caller did not
        // set it beforehand.
        processing.set(true)
        val img = InputImage.fromByteArray(array, width, height, rotation, format)
        faceDetector?.process(img)?.addOnSuccessListener(object : OnSuccessListener<List<Face>> {
            override fun onSuccess(faces: List<Face>?) {
                // The flag is cleared when a result arrives, or below when the detection fails,
                // which lets the next frame be analyzed.
                processing.set(false)
                faceDetectListener?.invoke(faces!!)
            }
        })?.addOnFailureListener { processing.set(false) }
    }

    private fun getSensorOrientation(): Int {
        val characteristics: CameraCharacteristics = getCameraManager().getCameraCharacteristics(cameraId)
        // Falls back to 90 degrees when the camera does not report an orientation.
        return characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 90
    }

    private fun resolveCameraId(cameraMode : CameraMode?): String {
        when(cameraMode)
        {
            // LIVENESS takes the second id the manager lists and DOCUMENT_SCAN takes the first; a
            // null mode throws.
            CameraMode.LIVENESS -> return getCameraManager().cameraIdList[1]
            CameraMode.DOCUMENT_SCAN -> return getCameraManager().cameraIdList[0]
            else -> throw RuntimeException("${CameraController::class.java.simpleName} getCameraId() -> Camera mode not set")
        }
    }

    private fun getCameraManager(): CameraManager {
        return cameraManagerLazy.value
    }

    private fun getTargetFpsRange(): Range<Int>? {
        // If reading the characteristics fails, the value is null and the !! below throws.
        val characteristics = try {
            getCameraManager().getCameraCharacteristics(cameraId)
        } catch (e: CameraAccessException) {
            e.printStackTrace()
            null
        }
        val ranges = characteristics!!.get(
            CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES
        )!!
        var result: Range<Int>? = null
        // Select the range with the lowest upper bound that still reaches 30 FPS
        for (range in ranges) {

            val upper = range.upper
            if (upper >= 30) {
                if (result == null || upper < result.upper) result = range
            }
        }

        Log.d("FPS", "Start with desired $result FPS")

        return result
    }

    private fun hasFlash(): Boolean {
        // Reports false when the camera does not state whether it has a flash.
        return getCameraManager().getCameraCharacteristics(cameraId).get(CameraCharacteristics.FLASH_INFO_AVAILABLE) ?: false
    }

    @SuppressLint("MissingPermission")
    internal fun openCamera()
    {
        // The recorder must be prepared before the device opens, because createVideoSession in
        // onOpened lists the recorder's input surface.
        prepareOutput()

        getCameraManager().openCamera(cameraId, object: CameraDevice.StateCallback()
        {
            override fun onDisconnected(device: CameraDevice) {
                Log.w("CameraService", "Camera $cameraId has been disconnected")
                // This closes the stored device, which is the same one handed to onOpened.
                cameraDevice?.close()
            }

            override fun onError(device: CameraDevice, error: Int)
            {
                val msg = when(error) {
                    CameraDevice.StateCallback.ERROR_CAMERA_DEVICE -> "Fatal (device)"
                    CameraDevice.StateCallback.ERROR_CAMERA_DISABLED -> "Device policy"
                    CameraDevice.StateCallback.ERROR_CAMERA_IN_USE -> "Camera in use"
                    CameraDevice.StateCallback.ERROR_CAMERA_SERVICE -> "Fatal (service)"
                    CameraDevice.StateCallback.ERROR_MAX_CAMERAS_IN_USE -> "Maximum cameras in use"
                    else -> "Unknown"
                }
                Log.e("CameraService", msg)
                device.close()
            }

            override fun onOpened(device: CameraDevice)
            {
                Log.w("CameraService", "Camera opened")
                cameraDevice = device
                // LIVENESS gets the recording session with face analysis, and DOCUMENT_SCAN gets
                // the preview session with the JPEG reader.
                when(mode)
                {
                    CameraMode.LIVENESS -> createVideoSession()
                    CameraMode.DOCUMENT_SCAN -> createPreviewSession()
                    else -> {}
                }
            }
        }, cameraHandler)
    }

    private fun createPhotoReader()
    {
        imageReader?.close()
        // The reader captures JPEG at 1920x1080 and holds one image at a time; the previous reader
        // is closed first so that its surface is freed.
        imageReader = ImageReader.newInstance(1920, 1080, ImageFormat.JPEG, 1)
        imageReader?.setOnImageAvailableListener(captureListener, cameraHandler)
    }

    private fun createVideoReader()
    {
        val profile = getCamcorderProfile()  // Get a recorder profile
        with (getPreviewSize(mode)!!) {
            val vidSize = Size(
                when (defaultQuality) {
                    VideoQuality.QUALITY_480P -> width
                    else -> profile.videoFrameWidth
                },
                when (defaultQuality) {
                    VideoQuality.QUALITY_480P -> height
                    else -> profile.videoFrameHeight
                }
            )

            imageReader?.close()
            // The reader is sized like the recording and holds one image, which is why
            // analysisListener must close every frame it acquires.
            imageReader = ImageReader.newInstance(vidSize.width, vidSize.height, ImageFormat.YUV_420_888, 1)
        }

        imageReader?.setOnImageAvailableListener(analysisListener, cameraHandler)
    }

    private fun prepareOutput()
    {
        // A new file and a new recorder are made together, so each recording writes to a fresh MP4
        // file.
        outputFile = AppDirectories.createFile(context, "mp4")
        mediaRecorder = createMediaRecorder()
    }

    private fun registerSurfaceCallback()
    {
        val characteristics = getCameraManager().getCameraCharacteristics(cameraId)

        // The callback captures the characteristics now, so it sizes the preview for the camera
        // chosen in open().
        viewFinder?.holder?.addCallback(SurfaceCallback(viewFinder!!, this, characteristics))
    }

    private fun refreshView(view: AutoFitSurfaceView)
    {
        // Detaching and re-attaching the view makes its surface be destroyed and created again,
        // which fires surfaceCreated on the newly added callback.
        with ((view.parent as ViewGroup)) {
            removeView(view)
            addView(view)
        }
    }

    override fun setOnFaceDataListener(faceDetectListener: (List<Face>) -> Unit) {
        this.faceDetectListener = faceDetectListener
    }

    fun getSizeChangedListener(): ((Int, Int) -> Unit) = sizeChangedListener

    override fun release() {
        // The session is closed before the device, and both references are cleared so that later
        // calls on them do nothing.
        captureSession?.close()
        captureSession = null
        cameraDevice?.close()
        cameraDevice = null
        // The thread is created only in surfaceCreated, so it may not exist yet.
        if(this@CameraController::cameraThread.isInitialized){
            cameraThread.quitSafely()
        }
        if(this::mediaRecorder.isInitialized) {
            mediaRecorder.release()
        }
        imageReader?.close()
        inputSurface?.release()
    }

    override fun startRecording() {
        // The recorder must already be prepared by openCamera() or a previous stopRecording().
        mediaRecorder.start()
    }

    override fun stopRecording(): File {
        // Listeners are detached before stopping, so no callbacks arrive while the recorder is
        // being torn down.
        mediaRecorder.setOnErrorListener(null)
        mediaRecorder.setOnInfoListener(null)
        mediaRecorder.setPreviewDisplay(null)
        try {
            mediaRecorder.stop()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: RuntimeException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // The recorder is released even when stop() throws.
            mediaRecorder.release()
        }

        // The finished file is captured before prepareOutput replaces outputFile with a new one.
        val mp4File = File(outputFile.path)
        prepareOutput()
        // Before API 23, the new recorder has a different surface from the one the current session
        // targets, so the session is rebuilt; from API 23 on, the persistent surface stays valid.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) createVideoSession()
        return mp4File
    }

    override fun setTorchEnabled(enabled: Boolean) {
        if (hasFlash()) {
            // The flash mode is applied to the current request builder, and the repeating request
            // is resent so that it takes effect.
            val mode = if (enabled) {
                CaptureRequest.FLASH_MODE_TORCH
            } else {
                CaptureRequest.FLASH_MODE_OFF
            }
            requestBuilder?.set(CaptureRequest.FLASH_MODE, mode)
            captureSession?.setRepeatingRequest(requestBuilder!!.build(), null, cameraHandler)
        }
    }

    override fun takePhoto(resultCallback: (Bitmap) -> Unit)
    {
        // The still capture targets the current image reader, which is the JPEG reader only in
        // document-scan mode.
        val builder = cameraDevice?.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE)?.apply {
            addTarget(imageReader?.surface!!)
        }
        captureSession?.capture(builder!!.build(), null, cameraHandler)
        photoCallback = resultCallback
    }

    override fun getCamcorderProfile(): CamcorderProfile {
        // The 720p profile is preferred, then 480p, then QUALITY_HIGH; only the bit rate is always
        // taken from it, because at 480p the size and rate come from the preview size and fps
        // range.
        return if (CamcorderProfile.hasProfile(1, CamcorderProfile.QUALITY_720P)) {
            CamcorderProfile.get(1, CamcorderProfile.QUALITY_720P)
        } else if (CamcorderProfile.hasProfile(1, CamcorderProfile.QUALITY_480P)) {
            CamcorderProfile.get(1, CamcorderProfile.QUALITY_480P)
        } else {
            CamcorderProfile.get(1, CamcorderProfile.QUALITY_HIGH)
        }
    }

    override fun isRecorderReady(): Boolean {
        // True once openCamera() has prepared a recorder and the device has opened.
        return this::mediaRecorder.isInitialized && cameraDevice != null
    }

    override fun setOnPreviewSizeChanged(action: (Int, Int) -> Unit) {
        sizeChangedListener = action
    }

    override fun getPreviewSize(cameraMode : CameraMode?): Size? {
        // The camera is looked up from the given mode, not from cameraId, so this works before
        // open() has stored an id.
        val characteristics = getCameraManager().getCameraCharacteristics(resolveCameraId(cameraMode))
        val map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)!!
        // Last supported recorder size with a height of 480
        return map.getOutputSizes(MediaRecorder::class.java).lastOrNull { s ->
            s.height == 480 || s.height == 480
        }
    }

    override fun open(mode: CameraMode, viewFinder: AutoFitSurfaceView, resultCallback: () -> Unit) {
        // The fields are stored before the surface is recreated, because SurfaceCallback and
        // openCamera read mode, cameraId and viewFinder.
        this.mode = mode
        cameraId = resolveCameraId(mode)
        this.viewFinder = viewFinder
        readyCallback = resultCallback
        registerSurfaceCallback()
        refreshView(viewFinder)
    }
}
