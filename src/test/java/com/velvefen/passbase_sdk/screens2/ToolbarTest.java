/*
 * Drives the SDK from the example host to the additional document step with the upload settings,
 * then checks the toolbar, the continue button's guards and the confirm popup of manual capture.
 * Each test opens a Flow in try-with-resources so it is closed when the test ends, and moves
 * screen by screen with Run's host, begin, email and next.
 */
package com.velvefen.passbase_sdk.screens2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.velvefen.passbase_sdk.Flow;
import com.velvefen.passbase_sdk.ViewIds;
import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.ui.ActionButton;
import com.velvefen.passbase_sdk.ui.close_confirmation.CloseConfirmationScreen;
import com.velvefen.passbase_sdk.ui.flow.FlowController;
import com.velvefen.passbase_sdk.ui.microblink_manual.MicroblinkManualActivity;
import com.velvefen.passbase_sdk.ui.uploading.UploadingScreen;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;

/** The toolbar, the action button and the document confirm popup on the screens that hold them. */
@RunWith(RobolectricTestRunner.class)
public class ToolbarTest {
    /**
     * The same settings file UploadTest reads, so the screen after email is the additional
     * document step in both.
     */
    private static final Path SETTINGS = Path.of("src/test/resources/screens2/upload.json");

    @Test
    public void toolbarShowsLogoAndDemoAndItsButtonsLeadOnward() throws Exception {
        try (Flow flow = new Flow(SETTINGS)) {
            Activity doc = Run.email(Run.begin(Run.host()), "ann@example.com");
            Flow.settle(1500);
            ImageView logo = doc.findViewById(ViewIds.passbase_toolbar_logo);
            assertEquals(View.VISIBLE, logo.getVisibility());
            assertNotNull(logo.getDrawable());
            // The demo label follows FlowController.isActionEnabled(): visible when it is on, gone
            // when it is off. The title tap below must open a VIEW intent only when it is off.
            assertEquals(FlowController.isActionEnabled() ? View.VISIBLE : View.GONE,
                    doc.findViewById(ViewIds.passbase_toolbar_demo).getVisibility());
            doc.findViewById(ViewIds.passbase_toolbar_title).performClick();
            // Taken from the application's queue of started intents, so it is null when the title
            // tap started nothing.
            Intent site = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (FlowController.isActionEnabled()) {
                assertNull(site);
            } else {
                assertEquals(Intent.ACTION_VIEW, site.getAction());
            }

            // Close only puts the confirmation on top and leaves the step screen running; the back
            // button is what finishes it.
            doc.findViewById(ViewIds.passbase_toolbar_close_button).performClick();
            assertTrue(Run.next() instanceof CloseConfirmationScreen);
            assertFalse(doc.isFinishing());
            View back = doc.findViewById(ViewIds.passbase_toolbar_back_button);
            assertEquals(View.VISIBLE, back.getVisibility());
            back.performClick();
            assertTrue(doc.isFinishing());
            assertFalse(SdkGlobals.getRouter().hasPreviousStep());
        }
    }

    @Test
    public void actionButtonDebouncesWaitsWhileLoadingAndBuzzes() throws Exception {
        try (Flow flow = new Flow(SETTINGS)) {
            Activity email = Run.begin(Run.host());
            ActionButton button = email.findViewById(ViewIds.CONTINUE_BUTTON);
            Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);

            // The email box is still empty, so the button is disabled, yet a touch on it still
            // buzzes.
            assertFalse(button.isEnabled());
            long now = SystemClock.uptimeMillis();
            button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
            button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
            // The single down and up touch on the disabled button must give a pattern with two
            // on-times.
            assertEquals(2, countPulses(shadowOf(vibrator).getPattern()));

            ((EditText) email.findViewById(ViewIds.EMAIL_EDIT)).setText("ann@example.com");
            assertTrue(button.isEnabled());
            // While loading, a click must open no screen.
            button.showLoading(false);
            button.performClick();
            assertNull(Flow.next());
            Flow.advance(1000);
            button.hideLoading(false);
            // Two clicks in a row after hideLoading open only one screen; the second Flow.next()
            // finds nothing left.
            button.performClick();
            button.performClick();
            assertNotNull(Run.next());
            assertNull(Flow.next());
        }
    }

    /**
     * A vibration pattern alternates off and on times starting with an off delay, so the on-times
     * sit at odd indices. For example, {0, 50, 100, 50} counts i = 1 and 3, giving 2. A null
     * pattern counts 0.
     */
    private static int countPulses(long[] pattern) {
        int pulses = 0;
        for (int i = 1; pattern != null && i < pattern.length; i += 2) pulses++;
        return pulses;
    }

    @Test
    public void confirmPopupRetakesOrContinuesWithTheDocument() throws Exception {
        try (Flow flow = new Flow(SETTINGS)) {
            // Camera permission and one registered camera are set up before the run, so the
            // capture screen has a camera to open.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            CameraManager cameras = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
            ((ShadowCameraManager) Shadow.extract(cameras)).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
            Activity doc = Run.email(Run.begin(Run.host()), "ann@example.com");
            doc.findViewById(ViewIds.additionalDocumentActionButton).performClick();
            Activity capture = Run.next();
            assertTrue(capture instanceof MicroblinkManualActivity);
            File image = new File(capture.getCacheDir(), "letter.png");
            // A real PNG from the server's files, copied into the capture screen's cache, is used
            // as the picked image.
            Files.copy(Path.of("stubs/server/logo.png"), image.toPath(), StandardCopyOption.REPLACE_EXISTING);

            View popup = capture.findViewById(ViewIds.layout_document_popup_parent);
            capture.findViewById(ViewIds.microblink_manual_select_file_button).performClick();
            // Request code 1010 is the code Run.pick also answers, handing the file back as the
            // picker's result.
            shadowOf(capture).callOnActivityResult(1010, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
            Flow.settle(1000);
            assertEquals(View.VISIBLE, popup.getVisibility());
            // No discards the picked file: no document is stored and the capture screen stays open
            // for another try.
            capture.findViewById(ViewIds.layout_document_popup_no).performClick();
            Flow.advance(1000);
            assertTrue(SdkGlobals.getSessionConfig().getDocuments().isEmpty());
            assertFalse(capture.isFinishing());

            capture.findViewById(ViewIds.microblink_manual_select_file_button).performClick();
            shadowOf(capture).callOnActivityResult(1010, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
            Flow.settle(1000);
            assertEquals(View.VISIBLE, popup.getVisibility());
            // Continue stores one document under the step's type, finishes the capture screen and
            // moves on to uploading.
            capture.findViewById(ViewIds.layout_document_popup_continue).performClick();
            Activity next = Run.next();
            assertEquals(1, SdkGlobals.getSessionConfig().getDocuments().size());
            assertEquals("PROOF_OF_ADDRESS", SdkGlobals.getSessionConfig().getDocuments().get(0).getId());
            assertTrue(capture.isFinishing());
            assertTrue(next instanceof UploadingScreen);
        }
    }
}
