/*
 * Drives document capture end to end under Robolectric: it starts in the example host app, goes
 * through the SDK's document screen, reaches the capture screen and then checks what was stored in
 * the session's document list. Each test opens a Flow with the capture project settings and closes
 * it when done. Helpers register a back camera, use reflection to reach the SDK's camera
 * controller to hand it stills or read its preview request, and give the automatic scan a prepared
 * recognizer result. The camera and its permission must be set up before openCapture starts the
 * capture screen.
 */
package com.velvefen.passbase_sdk.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.CamcorderProfile;
import android.net.Uri;
import android.util.Range;
import android.util.Size;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.Arrays;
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
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

/**
 * Document capture run from the example host app: manual photo, file pick and automatic scan.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureFlowTest {
    /**
     * CaptureRulesTest passes this same settings file to its Flow, so both test classes check
     * capture against one project.
     */
    static final Path SETTINGS = Path.of("src/test/resources/capture/project.json");

    /**
     * The recognizer's next result is held in a static slot, so a result set by autoScan would
     * otherwise carry into the next test; setting it to null after each test keeps the tests
     * apart.
     */
    @After
    public void clearScan() {
        BlinkIdCombinedRecognizer.setNextResult(null);
    }

    /** From the host app to the document screen; picks the document and starts its capture. */
    static Activity openCapture(String docId) {
        // The 3000 ms settle gives the SDK time to finish its startup calls to the local server
        // before the host button is clicked.
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        Flow.settle(3000);
        host.button.performClick();
        Activity screen = null;
        // Tries up to four rounds. Each round runs the looper for 2 s, moves the clock on 4 s for
        // delayed posts, and opens whatever screen was started. The loop stops early once the
        // IdentityDocumentScreen is open. If four rounds pass without reaching it, screen holds
        // the last screen opened, possibly null, and the lookups below throw.
        for (int i = 0; i < 4 && (screen == null || !screen.getClass().getSimpleName().equals("IdentityDocumentScreen")); i++) {
            Flow.settle(2000);
            Flow.advance(4000);
            screen = Flow.next();
        }
        String name = null;
        // The document list shows localized names, so the id is first turned into the name for the
        // screen's context. If no type has that id, name stays null, equals(null) matches no row,
        // and no document is picked.
        for (DocumentType type : SdkGlobals.getDocumentTypes()) {
            if (type.getId().equals(docId)) name = type.getLocalizedName(screen);
        }
        ViewGroup list = screen.findViewById(ViewIds.document_list);
        // Clicks every row whose name text matches. Rows are compared by their shown text, not by
        // position.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(ViewIds.document_name)).getText().toString().equals(name)) row.performClick();
        }
        screen.findViewById(ViewIds.select_document_action).performClick();
        // After confirming, 300 ms is enough for the document screen to start the capture screen,
        // which next() then opens.
        Flow.settle(300);
        return Flow.next();
    }

    /** Back camera "0" with the sizes, frame rates and torch the document camera reads. */
    static void addBackCamera() {
        // Camera id "0" faces back, reports a sensor orientation of 90, has a flash for the torch,
        // runs at 15 to 30 frames per second and offers outputs of 640x480 and 320x240.
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadow.extract(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadow.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadow.set(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES, new Range[]{new Range<>(15, 30)});
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder().addOutputSize(new Size(640, 480)).addOutputSize(new Size(320, 240)).build());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(CameraManager.class)).addCamera("0", characteristics);
        // Adds a 720p recording profile of 1280 by 720 at 30 frames per second and 2,000,000 bits
        // per second, so the recorder finds a profile to use.
        ShadowCamcorderProfile.addProfile(1, CamcorderProfile.QUALITY_720P,
                ShadowCamcorderProfile.createProfile(30, CamcorderProfile.QUALITY_720P, 2, 2, 2000000, 30, 1280, 720, 3, 96000, 44100, 1));
        // The camera permission is granted up front so that no prompt appears.
        // cancelledCameraPromptClosesTheCapture calls this first and then denies the permission to
        // force the prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** The camera delivers a still: the listener the scan gave the camera gets the frame. */
    @SuppressWarnings("unchecked")
    static void deliverPhoto(Bitmap photo) throws Exception {
        // Reads the listener from the controller's private photoCallback field and invokes it with
        // the bitmap, as if the camera had returned a still. Tests click the scan button before
        // calling this.
        Object camera = SdkGlobals.getGraph().getCameraController();
        Field field = camera.getClass().getDeclaredField("photoCallback");
        field.setAccessible(true);
        ((Function1<Bitmap, ?>) field.get(camera)).invoke(photo);
        // The 500 ms settle lets the screen process the still and show its popup.
        Flow.settle(500);
    }

    /** The repeating request the document camera runs, with its flash mode. */
    static CaptureRequest.Builder previewRequest() throws Exception {
        Object camera = SdkGlobals.getGraph().getCameraController();
        // Returns the controller's live builder rather than a copy, so reading FLASH_MODE shows
        // the mode the controller last set.
        Field field = camera.getClass().getDeclaredField("requestBuilder");
        field.setAccessible(true);
        return (CaptureRequest.Builder) field.get(camera);
    }

    static Bitmap page() {
        // A blank 1200 by 800 page, used for manual stills, the scan's success frame and the
        // picked PNG.
        return Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888);
    }

    static List<ScanResult> documents() {
        // The session's stored documents; tests compare this list's size before and after a
        // capture.
        return SdkGlobals.getSessionConfig().getDocuments();
    }

    static ScanResult lastDocument() {
        // Throws if no document has been stored yet.
        return documents().get(documents().size() - 1);
    }

    @Test
    public void manualCaptureKeepsFrontAndBackThenMovesOn() throws Exception {
        try (Flow flow = new Flow(SETTINGS)) {
            addBackCamera();
            Activity manual = openCapture("DRIVERS_LICENSE");
            // With the camera present and no scan result set, a driver's licence opens the manual
            // capture screen.
            assertEquals("MicroblinkManualActivity", manual.getClass().getSimpleName());
            SurfaceView surface = manual.findViewById(ViewIds.microblink_manual_liveness_surface);
            // Calling surfaceCreated on each registered callback lets the screen attach its
            // preview, because the shadow holder does not create a surface by itself.
            for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(surface.getHolder());
            }
            // No codec under Robolectric: the recorder gets an empty persistent surface.
            Field input = SdkGlobals.getGraph().getCameraController().getClass().getDeclaredField("inputSurface");
            input.setAccessible(true);
            // The private no-argument constructor gives an instance that can be put into the
            // controller's inputSurface field.
            Constructor<?> persistent = Class.forName("android.media.MediaCodec$PersistentSurface").getDeclaredConstructor();
            persistent.setAccessible(true);
            input.set(SdkGlobals.getGraph().getCameraController(), persistent.newInstance());
            // Setting the surface comes before this settle so that the camera and recorder start
            // with it in place.
            Flow.settle(1000);

            View scan = manual.findViewById(ViewIds.microblink_manual_scan_button);
            // A click disables the scan button until the photo has been handled, so a second tap
            // cannot start a second capture.
            scan.performClick();
            assertFalse(scan.isEnabled());
            deliverPhoto(page());
            View popup = manual.findViewById(ViewIds.layout_document_popup_parent);
            assertEquals(View.VISIBLE, popup.getVisibility());
            assertNotNull(((ImageView) manual.findViewById(ViewIds.layout_document_popup_image)).getDrawable());
            // The blurred copy leaves no RenderScript context, script or allocation open.
            for (Throwable open : ShadowCloseGuard.getErrors()) {
                // Only close-guard reports whose stack passes through that blur method fail the
                // test; leaks reported from elsewhere are ignored.
                assertFalse(Arrays.toString(open.getStackTrace()).contains("DefaultImageProcessor.blur"));
            }
            // "No" throws the photo away and enables the scan button again, so the user can retake
            // it.
            manual.findViewById(ViewIds.layout_document_popup_no).performClick();
            Flow.settle(500);
            assertTrue(scan.isEnabled());

            View flash = manual.findViewById(ViewIds.microblink_manual_flash_button);
            // The flash button toggles the repeating request between torch and off; two clicks
            // bring it back to off.
            flash.performClick();
            assertEquals(CaptureRequest.FLASH_MODE_TORCH, (int) previewRequest().get(CaptureRequest.FLASH_MODE));
            flash.performClick();
            assertEquals(CaptureRequest.FLASH_MODE_OFF, (int) previewRequest().get(CaptureRequest.FLASH_MODE));

            int before = documents().size();
            scan.performClick();
            deliverPhoto(page());
            manual.findViewById(ViewIds.layout_document_popup_continue).performClick();
            Flow.settle(1500);
            // A driver's licence needs a back side, so continuing after the front alone stores
            // nothing yet.
            assertEquals(before, documents().size());
            scan.performClick();
            deliverPhoto(page());
            manual.findViewById(ViewIds.layout_document_popup_continue).performClick();
            Flow.settle(1500);

            // The second continue stores one document with its two pages, front first and back
            // second. The validator accepts the list, the capture screen finishes and liveness
            // comes next.
            assertEquals(before + 1, documents().size());
            ScanResult result = lastDocument();
            assertEquals("DRIVERS_LICENSE", result.getId());
            assertEquals(2, result.getImageData().size());
            assertFalse(result.getImageData().get(0).isBack());
            assertTrue(result.getImageData().get(1).isBack());
            assertTrue(SdkGlobals.getGraph().getDocumentValidator().validateDocuments(documents()));
            assertTrue(manual.isFinishing());
            assertEquals("LivenessScreen", Flow.next().getClass().getSimpleName());
        }
    }

    @Test
    public void cancelledCameraPromptClosesTheCapture() throws Exception {
        try (Flow flow = new Flow(SETTINGS)) {
            addBackCamera();
            // Overrides the grant from addBackCamera, so the capture screen has to ask for the
            // camera.
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
            Activity manual = openCapture("DRIVERS_LICENSE");
            // The prompt's answer must carry the request code the screen used, or the screen would
            // not treat it as its own request.
            int code = shadowOf(manual).getLastRequestedPermission().requestCode;
            // A cancelled prompt answers with no permissions and no results.
            manual.onRequestPermissionsResult(code, new String[0], new int[0]);
            // An empty answer counts as not granted, and the screen closes.
            assertTrue(manual.isFinishing());
        }
    }

    @Test
    public void pickedFileUnderTenMegabytesIsKeptOverItRetries() throws Exception {
        try (Flow flow = new Flow(SETTINGS)) {
            addBackCamera();
            Activity manual = openCapture("PROOF_OF_ADDRESS");
            View selectFile = manual.findViewById(ViewIds.microblink_manual_select_file_button);
            // The file-pick button is visible for a proof of address.
            assertEquals(View.VISIBLE, selectFile.getVisibility());

            selectFile.performClick();
            Intent chooser = shadowOf(manual).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
            Uri big = Uri.parse("content://files/big.png");
            // 11 * 1024 * 1024 = 11,534,336 bytes, which is above the 10,485,760-byte limit that
            // CaptureRulesTest checks, so this pick is rejected.
            shadowOf(manual.getContentResolver()).registerInputStream(big, new ByteArrayInputStream(new byte[11 * 1024 * 1024]));
            shadowOf(manual).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(big));
            Flow.settle(500);

            // The rejected file starts the file error screen for a result instead of showing the
            // popup.
            Intent errorIntent = shadowOf(manual).getNextStartedActivityForResult().intent;
            // Removes the package part so that only the simple class name is compared.
            assertEquals("FileErrorActivity", errorIntent.getComponent().getShortClassName().replaceAll(".*\\.", ""));
            Activity error = Robolectric.buildActivity(Class.forName(errorIntent.getComponent().getClassName()).asSubclass(Activity.class), errorIntent).setup().get();
            error.findViewById(ViewIds.file_error_retry_button).performClick();
            // Retry answers RESULT_OK. Passing that result back to the capture screen makes it
            // open the chooser again.
            assertEquals(Activity.RESULT_OK, shadowOf(error).getResultCode());
            shadowOf(manual).receiveResult(errorIntent, Activity.RESULT_OK, null);
            Flow.settle(300);

            chooser = shadowOf(manual).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // The PNG of a blank 1200 by 800 page is far under the limit, so this pick goes on to
            // the popup.
            page().compress(Bitmap.CompressFormat.PNG, 100, png);
            Uri small = Uri.parse("content://files/bill.png");
            shadowOf(manual.getContentResolver()).registerInputStream(small, new ByteArrayInputStream(png.toByteArray()));
            int before = documents().size();
            shadowOf(manual).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(small));
            Flow.settle(500);
            manual.findViewById(ViewIds.layout_document_popup_continue).performClick();
            Flow.settle(1500);

            assertEquals(before + 1, documents().size());
            assertEquals("PROOF_OF_ADDRESS", lastDocument().getId());
            // A proof of address is stored as a single page.
            assertEquals(1, lastDocument().getImageData().size());
            assertEquals("LivenessScreen", Flow.next().getClass().getSimpleName());
        }
    }

    /**
     * Builds a recognizer result with the given type and country code under Country.GERMANY. The
     * expiry falls on 31 December of the given year, both as a date and as text; for example, 2099
     * gives "31.12.2099". The address has a line break, which the rules test expects to become a
     * space.
     */
    static BlinkIdCombinedRecognizer.Result scanned(Type type, String country, int expiryYear) {
        BlinkIdCombinedRecognizer.Result result = new BlinkIdCombinedRecognizer.Result();
        result.classInfo = new ClassInfo(Country.GERMANY, country, Region.NONE, type);
        result.dateOfExpiry = new DateResult(new a(31, 12, expiryYear), "31.12." + expiryYear);
        result.firstName = "ERIKA";
        result.lastName = "MUSTERMANN";
        result.documentNumber = "C01X00T47";
        result.address = "HEIDESTRASSE 17\nKOELN";
        result.mrzResult.documentNumber = "C01X00T47";
        result.mrzResult.sanitizedNationality = "D";
        return result;
    }

    /** Runs the automatic scan of one document from the host app; returns the screen it opens next. */
    static Activity autoScan(String docId, BlinkIdCombinedRecognizer.Result result) {
        // The result and the success frame are set before the capture opens, so they are in place
        // when the scan screen starts.
        BlinkIdCombinedRecognizer.setNextResult(result);
        SuccessFrameGrabberRecognizer.setSuccessFrame(page());
        Activity scan = openCapture(docId);
        assertEquals("Microbl", scan.getClass().getSimpleName());
        Flow.settle(300);
        // Settling, moving the clock on 2500 ms and settling again lets the scan finish both sides
        // and start the next screen, which is returned.
        Flow.advance(2500);
        Flow.settle(1000);
        return Flow.next();
    }

    @Test
    public void automaticScanReadsFrontAndBackAndStoresTheOcrData() throws Exception {
        try (Flow flow = new Flow(SETTINGS)) {
            // An expiry in 2099 is far in the future, so the scan passes the date check.
            Activity next = autoScan("DRIVERS_LICENSE", scanned(Type.DL, "DE", 2099));
            assertEquals("LivenessScreen", next.getClass().getSimpleName());
            assertEquals(1, documents().size());
            ScanResult result = lastDocument();
            assertEquals("DRIVERS_LICENSE", result.getId());
            assertEquals(2, result.getImageData().size());
            assertFalse(result.getImageData().get(0).isBack());
            assertTrue(result.getImageData().get(1).isBack());
            // The front page was written to a file whose path is stored in the document.
            assertTrue(new File(result.getImageData().get(0).getPath()).exists());
            // The OCR data is JSON with the fields under data.result. The country is stored there
            // as "Germany", while the mapper entries in CaptureRulesTest give "GERMANY".
            JSONObject data = new JSONObject(result.getOcrData()).getJSONObject("data").getJSONObject("result");
            assertEquals("ERIKA", data.getString("firstName"));
            assertEquals("Germany", data.getJSONObject("classInfo").getString("country"));
            assertEquals("D", data.getJSONObject("mrzData").getString("sanitizedNationality"));
        }
    }

    @Test
    public void automaticScanRejectsWrongTypeExpiredAndForeignDocuments() throws Exception {
        try (Flow flow = new Flow(SETTINGS)) {
            // A passport scanned where a driver's licence was picked is refused as the wrong type.
            Activity error = autoScan("DRIVERS_LICENSE", scanned(Type.PASSPORT, "DE", 2099));
            assertEquals("ErrorScreen", error.getClass().getSimpleName());
            assertTrue(error.getIntent().getBooleanExtra("wrong_document_type", false));
            assertTrue(documents().isEmpty());
            // An expiry in 2001 is in the past, so the passport is refused on its date.
            error = autoScan("PASSPORT", scanned(Type.PASSPORT, "DE", 2001));
            assertTrue(error.getIntent().getBooleanExtra("wrong_document_date", false));
            assertTrue(documents().isEmpty());
            // Country code BR is refused. In all three cases nothing is stored.
            error = autoScan("PASSPORT", scanned(Type.PASSPORT, "BR", 2099));
            assertTrue(error.getIntent().getBooleanExtra("wrong_document_country", false));
            assertTrue(documents().isEmpty());
        }
    }
}
