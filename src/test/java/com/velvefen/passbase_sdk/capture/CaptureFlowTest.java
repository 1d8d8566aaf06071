package com.velvefen.passbase_sdk.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.CamcorderProfile;
import android.net.Uri;
import android.util.Range;
import android.util.Size;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.microblink.entities.recognizers.blinkid.generic.BlinkIdCombinedRecognizer;
import com.microblink.entities.recognizers.blinkid.generic.classinfo.ClassInfo;
import com.microblink.entities.recognizers.blinkid.generic.classinfo.Country;
import com.microblink.entities.recognizers.blinkid.generic.classinfo.Region;
import com.microblink.entities.recognizers.blinkid.generic.classinfo.Type;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.results.date.DateResult;
import com.microblink.results.date.a;
import com.velvefen.example.HostActivity;
import com.velvefen.passbase_sdk.Flow;
import com.velvefen.passbase_sdk.ViewIds;
import com.velvefen.passbase_sdk.config.SdkGlobals;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.List;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

/**
 * Document capture run from the example host app: manual photo, file pick and automatic scan.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureFlowTest {
    static final Path SETTINGS = Path.of("src/test/resources/capture/project.json");

    @After
    public void clearScan() {
        BlinkIdCombinedRecognizer.setNextResult(null);
    }

    /** From the host app to the document screen; picks the document and starts its capture. */
    static Activity openCapture(String docId) {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        Flow.settle(3000);
        host.button.performClick();
        Activity screen = null;
        for (int i = 0; i < 4 && (screen == null || !screen.getClass().getSimpleName().equals("IdentityDocumentScreen")); i++) {
            Flow.settle(2000);
            Flow.advance(4000);
            screen = Flow.next();
        }
        String name = null;
        for (DocumentType type : SdkGlobals.getDocumentTypes()) {
            if (type.getId().equals(docId)) name = type.getLocalizedName(screen);
        }
        ViewGroup list = screen.findViewById(ViewIds.document_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(ViewIds.document_name)).getText().toString().equals(name)) row.performClick();
        }
        screen.findViewById(ViewIds.select_document_action).performClick();
        Flow.settle(300);
        return Flow.next();
    }

    /** Back camera "0" with the sizes, frame rates and torch the document camera reads. */
    static void addBackCamera() {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadow.extract(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadow.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadow.set(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES, new Range[]{new Range<>(15, 30)});
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder().addOutputSize(new Size(640, 480)).addOutputSize(new Size(320, 240)).build());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(CameraManager.class)).addCamera("0", characteristics);
        ShadowCamcorderProfile.addProfile(1, CamcorderProfile.QUALITY_720P,
                ShadowCamcorderProfile.createProfile(30, CamcorderProfile.QUALITY_720P, 2, 2, 2000000, 30, 1280, 720, 3, 96000, 44100, 1));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** The camera delivers a still: the listener the scan gave the camera gets the frame. */
    @SuppressWarnings("unchecked")
    static void deliverPhoto(Bitmap photo) throws Exception {
        Object camera = SdkGlobals.getGraph().getLivenessViewModel();
        Field field = camera.getClass().getDeclaredField("photoCallback");
        field.setAccessible(true);
        ((Function1<Bitmap, ?>) field.get(camera)).invoke(photo);
        Flow.settle(500);
    }

    static Bitmap page() {
        return Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888);
    }

    static List<ScanResult> documents() {
        return SdkGlobals.getSessionConfig().getDocuments();
    }

    static ScanResult lastDocument() {
        return documents().get(documents().size() - 1);
    }

    @Test
    public void manualCaptureKeepsFrontAndBackThenMovesOn() throws Exception {
        try (Flow flow = new Flow(SETTINGS)) {
            addBackCamera();
            Activity manual = openCapture("DRIVERS_LICENSE");
            assertEquals("MicroblinkManualActivity", manual.getClass().getSimpleName());
            SurfaceView surface = manual.findViewById(ViewIds.microblink_manual_liveness_surface);
            for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(surface.getHolder());
            }
            // No codec under Robolectric: the recorder gets an empty persistent surface.
            Field input = SdkGlobals.getGraph().getLivenessViewModel().getClass().getDeclaredField("inputSurface");
            input.setAccessible(true);
            Constructor<?> persistent = Class.forName("android.media.MediaCodec$PersistentSurface").getDeclaredConstructor();
            persistent.setAccessible(true);
            input.set(SdkGlobals.getGraph().getLivenessViewModel(), persistent.newInstance());
            Flow.settle(1000);

            View scan = manual.findViewById(ViewIds.microblink_manual_scan_button);
            scan.performClick();
            assertFalse(scan.isEnabled());
            deliverPhoto(page());
            View popup = manual.findViewById(ViewIds.layout_document_popup_parent);
            assertEquals(View.VISIBLE, popup.getVisibility());
            manual.findViewById(ViewIds.layout_document_popup_no).performClick();
            Flow.settle(500);
            assertTrue(scan.isEnabled());

            manual.findViewById(ViewIds.microblink_manual_flash_button).performClick();
            Flow.settle(300);

            int before = documents().size();
            scan.performClick();
            deliverPhoto(page());
            manual.findViewById(ViewIds.layout_document_popup_continue).performClick();
            Flow.settle(1500);
            assertEquals(before, documents().size());
            scan.performClick();
            deliverPhoto(page());
            manual.findViewById(ViewIds.layout_document_popup_continue).performClick();
            Flow.settle(1500);

            assertEquals(before + 1, documents().size());
            ScanResult result = lastDocument();
            assertEquals("DRIVERS_LICENSE", result.getId());
            assertEquals(2, result.getImageData().size());
            assertFalse(result.getImageData().get(0).isBack());
            assertTrue(result.getImageData().get(1).isBack());
            assertTrue(SdkGlobals.getGraph().getNetworkMonitor().validateDocuments(documents()));
            assertTrue(manual.isFinishing());
            assertEquals("LivenessScreen", Flow.next().getClass().getSimpleName());
        }
    }
}
