/*
 * Drives the selfie step as a person would under Robolectric: from the host app's button, through
 * the SDK's screens, into the capture, and on to the finish or error screen. The fake cameras, the
 * recorder that writes VIDEO, and the faces fed to the detector come from Selfie, and the server
 * is the one each Flow holds. Each test opens a Flow in try-with-resources. It then moves the
 * looper clock itself with Flow.settle, Flow.advance and Selfie.run, and takes each started screen
 * with Flow.next. The checks cover the camera prompt, the challenge requests the server gets, the
 * uploaded identity and video, the returning-user path and a refused challenge start.
 */
package com.velvefen.passbase_sdk.liveness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.velvefen.passbase_sdk.R;
import com.velvefen.passbase_sdk.ViewIds;
import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.ui.error.ErrorScreen;
import com.velvefen.passbase_sdk.ui.finish.FinishScreen;
import com.velvefen.passbase_sdk.ui.liveness_check.LivenessScreen;
import com.velvefen.passbase_sdk.ui.liveness_manual.LivenessManualActivity;
import com.velvefen.passbase_sdk.ui.uploading.UploadingScreen;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import stubs.server.ApiServer;

/** The selfie step as a person goes through it, from the host app's button. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Selfie.PersistentSurfaceShadow.class, Selfie.RecorderShadow.class})
public class SelfieJobsTest {

    @Test
    public void introAsksForTheCameraAndOpensTheCapture() throws Exception {
        try (Flow flow = new Flow(Selfie.settings(), Selfie.CHALLENGES)) {
            // cameras(false) registers both cameras but grants no permission, so tapping the
            // intro's action has to raise the system prompt instead of opening the capture.
            Selfie.cameras(false);
            LivenessScreen intro = Selfie.openUntil(LivenessScreen.class);
            View action = intro.findViewById(ViewIds.livenessAction);

            action.performClick();
            // The prompt shows up as a started activity with ACTION_REQUEST_PERMISSIONS, asking
            // for the camera alone under request code 100; the same intent is handed back to
            // Selfie.answer so the result reaches the screen that asked.
            Intent prompt = shadowOf(intro).getNextStartedActivity();
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, prompt.getAction());
            assertEquals(100, shadowOf(intro).getLastRequestedPermission().requestCode);
            assertEquals(List.of(Manifest.permission.CAMERA), List.of(shadowOf(intro).getLastRequestedPermission().requestedPermissions));
            // After a denial the intro stays: it starts nothing further and is not finishing.
            Selfie.answer(intro, prompt, PackageManager.PERMISSION_DENIED);
            Flow.settle(500);
            assertNull(shadowOf(intro).getNextStartedActivity());
            assertFalse(intro.isFinishing());

            Flow.advance(1000);
            action.performClick();
            prompt = shadowOf(intro).getNextStartedActivity();
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, prompt.getAction());
            // Selfie.answer only delivers the result intent, while grantPermissions changes what
            // the application reports as granted; both are set so the second answer opens the
            // capture.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            Selfie.answer(intro, prompt, PackageManager.PERMISSION_GRANTED);
            // The capture screen is started for a result with request code 1010, so the intro gets
            // a result back when the selfie step ends.
            ShadowActivity.IntentForResult capture = shadowOf(intro).getNextStartedActivityForResult();
            assertEquals(LivenessManualActivity.class.getName(), capture.intent.getComponent().getClassName());
            assertEquals(1010, capture.requestCode);
        }
    }

    @Test
    public void captureMatchesEachChallengeUploadsTheVideoAndMovesOn() throws Exception {
        try (Flow flow = new Flow(Selfie.settings(), Selfie.CHALLENGES)) {
            // Selfie.capture grants the camera, taps through the intro and shows the preview; by
            // then the capture has already asked the server to start the challenges, and the
            // server answered 200.
            LivenessManualActivity capture = Selfie.capture();
            assertEquals(200, flow.server.received("/challenges/start").get(0).status());

            // Recording is already running once the first face is seen; holding the far target for
            // 1.5 s plus 300 ms of frame ticks gets far-1 reported as the first finished
            // challenge.
            Selfie.faceAtTarget(capture, Selfie.FAR, 0, 0, 1);
            assertTrue(Selfie.recording());
            Flow.advance(1500);
            Selfie.run(300);
            assertEquals("far-1", flow.server.received("/challenges/next").get(0).field("challenge_id"));

            // This is the same timing as Selfie.passChallenges: 1.5 s between the targets, then
            // the close target held for its own 1.5 s, after which the second /challenges/next
            // names close-2.
            Flow.advance(1500);
            Selfie.faceAtTarget(capture, Selfie.CLOSE, 0, 0, 1);
            Flow.advance(1500);
            Selfie.run(300);
            assertEquals("close-2", flow.server.received("/challenges/next").get(1).field("challenge_id"));
            // The last 500 ms plus 500 ms of ticks let the recorder stop; RecorderShadow then
            // writes VIDEO to the output file, which the upload sends.
            Flow.advance(500);
            Selfie.run(500);

            // The server made the person's identity from the e-mail; its key is the session's.
            ApiServer.Identity identity = flow.server.identitiesOf(Selfie.EMAIL).get(0);
            assertEquals(identity.key, SdkGlobals.getSessionConfig().getIdentityAccessKey());
            // The uploaded video is exactly the bytes RecorderShadow wrote, and its markers name
            // the last challenge; the markers string is the assertion message, so a failure prints
            // it.
            assertEquals(new String(Selfie.VIDEO), identity.faceVideo.text());
            assertTrue(identity.faceVideoMarkers, identity.faceVideoMarkers.contains("\"challenge_id\":\"close-2\""));
            // The finish screen is taken only after 2 more seconds on the clock.
            Flow.advance(2000);
            Selfie.next(FinishScreen.class);
        }
    }

    /** Lets the flow run and opens the screen it started. */
    private static Activity open() {
        // Settles 1.5 s and advances 4 s so delayed starts and transitions run, then takes the
        // screen the flow started.
        Flow.settle(1500);
        Flow.advance(4000);
        return Flow.next();
    }

    // Clicks the view with the given id and returns the screen that the click led to, so taps
    // chain through the flow, as in tap(tap(email, ...), ...).
    private static Activity tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return open();
    }

    @Test
    public void newPersonGoesThroughEveryStepAndTheUploadKeepsTheSelfiesIdentity() throws Exception {
        // This test uses a Flow built with no arguments instead of Selfie.settings, so the start,
        // country, consent and document steps appear before the selfie.
        try (Flow flow = new Flow()) {
            Selfie.cameras(true);
            HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
            Flow.settle(3000);
            host.button.performClick();
            // The first open takes the animation screen; the second takes the start screen, whose
            // action leads to the e-mail screen.
            open();
            Activity email = tap(open(), R.id.passbase_start_screen_action);
            ((EditText) email.findViewById(R.id.email_edit)).setText(Selfie.EMAIL);
            // The e-mail's continue leads to the country screen, whose action leads to consent;
            // consent needs its box ticked before continue moves on.
            Activity consent = tap(tap(email, R.id.continue_button), R.id.choose_country_action);
            consent.findViewById(R.id.cbConsent).performClick();
            Activity document = tap(consent, R.id.btnContinue);
            // The scan of a German passport, as the scanning library reads it.
            BlinkIdCombinedRecognizer.Result passport = new BlinkIdCombinedRecognizer.Result();
            passport.classInfo = new ClassInfo(Country.GERMANY, "DE", Region.NONE, Type.PASSPORT);
            passport.dateOfExpiry = new DateResult(new a(31, 12, 2099), "31.12.2099");
            // The recognizer's next result and success frame are set before the scan screen opens,
            // so its scan yields this passport and a blank 1200x800 frame.
            BlinkIdCombinedRecognizer.setNextResult(passport);
            SuccessFrameGrabberRecognizer.setSuccessFrame(Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888));
            ViewGroup rows = document.findViewById(R.id.document_list);
            // The passport row is found by the localized name the list shows, and only rows with
            // that text are clicked.
            String name = Arrays.stream(SdkGlobals.getDocumentTypes()).filter(type -> type.getId().equals("PASSPORT"))
                    .findFirst().get().getLocalizedName(document);
            for (int i = 0; i < rows.getChildCount(); i++) {
                TextView row = rows.getChildAt(i).findViewById(R.id.document_name);
                if (row.getText().toString().equals(name)) rows.getChildAt(i).performClick();
            }
            // The scan screen reads the passport and opens the selfie step.
            tap(document, R.id.select_document_action);
            // open takes the selfie intro that the scan screen led to, and tapping its action
            // gives the capture; cameras(true) granted the camera at the start, so no prompt comes
            // between.
            Activity capture = tap(open(), R.id.livenessAction);
            Selfie.showPreview(capture);
            Selfie.passChallenges(capture);
            // This is the same timing as the challenge test: 500 ms plus ticks for the upload,
            // then 2 s until the uploading screen.
            Flow.advance(500);
            Selfie.run(500);
            Flow.advance(2000);
            Activity finish = tap(Selfie.next(UploadingScreen.class), R.id.dataTransferAction);

            ApiServer.Identity identity = flow.server.identitiesOf(Selfie.EMAIL).get(0);
            // There is only one identity on the server, so the selfie upload landed on the
            // identity made with the passport and not on a new one.
            assertEquals(1, flow.server.identities().size());
            assertEquals("PASSPORT", identity.resources.get(0).type());
            assertEquals(new String(Selfie.VIDEO), identity.faceVideo.text());
            // The host sees "submitted" with the key once the upload screen is left, and
            // "verified" with the same key only after the finish screen's done button.
            assertEquals("submitted: " + identity.key, host.outcome.getText().toString());
            assertTrue(finish instanceof FinishScreen);
            finish.findViewById(R.id.passbase_congrats_done_action).performClick();
            Flow.settle(500);
            assertEquals("verified: " + identity.key, host.outcome.getText().toString());
        }
    }

    @Test
    public void returningUserPassesTheSelfieAloneAndTheFinishClosesItself() throws Exception {
        try (Flow flow = new Flow(Selfie.settings(), Selfie.CHALLENGES)) {
            Selfie.cameras(true);
            // Selfie.identity first posts an identity with a passport and a face video for EMAIL;
            // setting the client id to that address makes the person a returning one.
            Selfie.identity(flow);
            SdkGlobals.getSessionConfig().setClientId(Selfie.EMAIL);
            LivenessScreen selfie = Selfie.openUntil(LivenessScreen.class);
            // The intro shows its reauth overlay and opens the capture by itself, with no tap on
            // the action.
            assertEquals(View.VISIBLE, selfie.findViewById(ViewIds.livenessReauthOverlay).getVisibility());
            LivenessManualActivity capture = Selfie.next(LivenessManualActivity.class);
            Selfie.showPreview(capture);
            Selfie.passChallenges(capture);
            Flow.advance(500);
            Selfie.run(500);
            // After the stored selfie and the e-mail check, the upload.
            assertEquals(200, flow.server.received("/users").get(2).status());
            Flow.advance(2000);
            FinishScreen finish = Selfie.next(FinishScreen.class);
            // The finish screen is started with INTENT_KEY_FINISH_EXTRA set; with no tap, it is
            // finishing once 10 s have passed.
            assertTrue(finish.getIntent().getBooleanExtra("INTENT_KEY_FINISH_EXTRA", false));
            Flow.advance(10000);
            Flow.settle(500);
            assertTrue(finish.isFinishing());
        }
    }

    @Test
    public void serverRefusingTheChallengeShowsTheErrorScreen() throws Exception {
        try (Flow flow = new Flow(Selfie.settings(), Selfie.CHALLENGES)) {
            Selfie.cameras(true);
            LivenessScreen intro = Selfie.openUntil(LivenessScreen.class);
            // The key is swapped only after the intro is open, so the screens up to it load with
            // the valid key and only the capture's challenge start is refused with 401.
            SdkGlobals.getSessionConfig().setApiKey("revoked-key");
            intro.findViewById(ViewIds.livenessAction).performClick();
            Selfie.next(LivenessManualActivity.class);
            Flow.settle(1500);
            assertEquals(401, flow.server.received("/challenges/start").get(0).status());
            ErrorScreen error = Selfie.next(ErrorScreen.class);
            // The error screen learns through its error_liveness extra that the failure came from
            // the selfie step.
            assertTrue(error.getIntent().getBooleanExtra("error_liveness", false));
        }
    }
}
