/*
 * Reacts to the view finder's surface lifecycle on behalf of CameraController. When the surface is
 * created, it starts the camera thread and handler, replaces the persistent recorder surface,
 * sizes the view to the preview aspect ratio, forwards measured sizes to the controller, and then
 * opens the camera. When the surface is destroyed, it stops the thread and closes the device.
 */
package com.velvefen.passbase_sdk.ui.liveness_manual.camera

import android.hardware.camera2.CameraCharacteristics
import android.media.MediaCodec
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.view.SurfaceHolder
import com.velvefen.passbase_sdk.camera.CameraSizeUtils
import com.velvefen.passbase_sdk.ui.custom_view.AutoFitSurfaceView

internal class SurfaceCallback(
    private val view: AutoFitSurfaceView,
    private val controller: CameraController,
    private val characteristics: CameraCharacteristics
) : SurfaceHolder.Callback {
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        controller.viewFinder?.setWillNotDraw(false)
        // The thread and handler must exist before openCamera(), because the device, session and
        // reader callbacks all run on cameraHandler.
        controller.cameraThread = HandlerThread("CameraThread").apply { start() }
        controller.cameraHandler = Handler(controller.cameraThread.looper)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Any earlier persistent surface is released and replaced, since release() frees it
            // and the new recorder needs a live one.
            controller.inputSurface?.release()
            controller.inputSurface = MediaCodec.createPersistentInputSurface()
        }
        val previewSize = CameraSizeUtils.INSTANCE.getOutputSize(
            view.display,
            characteristics,
            SurfaceHolder::class.java,
            null
        )

        Log.d("CameraService", "View finder size: ${view.width} x ${view.height}")
        Log.d("CameraService", "Selected preview size: $previewSize")
        view.setAspectRatio(previewSize.width, previewSize.height)
        // Each measured size is forwarded to whatever listener the controller currently holds.
        view.setOnMeasureListener { width, height ->
            controller.getSizeChangedListener().invoke(width, height)
        }

        // Posting defers opening the camera until this callback has returned and the aspect ratio
        // change is queued on the UI thread.
        view.post { controller.openCamera() }
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // This assumes the thread was started in surfaceCreated; the device is closed while its
        // reference is kept in the controller.
        controller.cameraThread.quitSafely()
        controller.cameraDevice?.close()
    }
}
