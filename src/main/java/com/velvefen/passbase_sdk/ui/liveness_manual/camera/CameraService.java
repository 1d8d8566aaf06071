/*
 * Declares a camera contract: opening a preview in a chosen CameraMode on an AutoFitSurfaceView,
 * taking a photo, recording to a File, toggling the torch and reporting preview size and detected
 * faces. Most results reach the caller through Kotlin function callbacks returning Unit. Only
 * stopRecording, getCamcorderProfile, isRecorderReady and getPreviewSize return values directly.
 */
package com.velvefen.passbase_sdk.ui.liveness_manual.camera;

import android.graphics.Bitmap;
import android.media.CamcorderProfile;
import android.util.Size;

import com.google.mlkit.vision.face.Face;
import com.velvefen.passbase_sdk.ui.custom_view.AutoFitSurfaceView;

import java.io.File;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public interface CameraService {
    File stopRecording();
    void release();
    /**
     * readyListener takes no arguments, so it only signals readiness and carries no data.
     */
    void open(CameraMode preferredCameraMode, AutoFitSurfaceView previewView, Function0<Unit> readyListener);
    void takePhoto(Function1<? super Bitmap, Unit> listener);
    CamcorderProfile getCamcorderProfile();
    /**
     * The wildcard lets a listener taking a list of a supertype of Face be registered.
     */
    void setOnFaceDataListener(Function1<? super List<? extends Face>, Unit> listener);
    void setOnPreviewSizeChanged(Function2<? super Integer, ? super Integer, Unit> listener);
    void setTorchEnabled(boolean enabled);
    boolean isRecorderReady();
    void startRecording();
    Size getPreviewSize(CameraMode cameraMode);
}
