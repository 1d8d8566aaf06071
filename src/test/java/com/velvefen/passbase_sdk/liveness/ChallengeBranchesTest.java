/*
 * Runs the selfie capture against a stub server, using shadows that give the camera a surface and
 * let the test set the video the recorder yields. Each test reaches the capture through the Selfie
 * helpers and then drives or skips the challenge sequence. It checks the HTTP status the server
 * recorded and the screen that opens next. The cases are an empty challenge list, an empty or
 * missing video, a returning person refused twice, and an upload made with a revoked key.
 */
package com.velvefen.passbase_sdk.liveness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaRecorder;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.velvefen.passbase_sdk.Flow;
import com.velvefen.passbase_sdk.ViewIds;
import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.ui.error.ErrorScreen;
import com.velvefen.passbase_sdk.ui.liveness_check.LivenessScreen;
import com.velvefen.passbase_sdk.ui.liveness_manual.LivenessManualActivity;
import com.velvefen.passbase_sdk.ui.reauth.reauth_email_error.ReAuthPreEmailErrorScreen;
import com.velvefen.passbase_sdk.ui.reauth.reauth_error.ReAuthErrorScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaRecorder;

/** Where the challenge sequence ends, and what the server's answer to the video leads to. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Selfie.PersistentSurfaceShadow.class, Selfie.RecorderShadow.class})
public class ChallengeBranchesTest {

    @After
    public void recordAgain() {
        // The recorder's video is a static field on the shadow, so any test that swaps it must
        // leave the default for the next test.
        Selfie.RecorderShadow.video = Selfie.VIDEO;
    }

    @Test
    public void noChallengeAtAllUploadsNothingAndOffersTheRetry() throws Exception {
        try (Flow flow = new Flow(Selfie.settings(), Selfie.NO_CHALLENGES)) {
            Selfie.capture();
            // With no challenges, the start call is answered 204, and the flow goes to the reauth
            // error screen without any upload to /users.
            assertEquals(204, flow.server.received("/challenges/start").get(0).status());
            Flow.advance(500);
            Flow.settle(500);
            Selfie.next(ReAuthErrorScreen.class);
            assertTrue(flow.server.received("/users").isEmpty());
        }
    }

    @Test
    public void emptyVideoRefusedWith422ShowsTheErrorScreen() throws Exception {
        try (Flow flow = new Flow(Selfie.settings(), Selfie.CHALLENGES)) {
            LivenessManualActivity capture = Selfie.capture();
            // The empty video is set only after the capture opens, so it is what the recording
            // yields once the challenges end.
            Selfie.RecorderShadow.video = new byte[0];
            Selfie.passChallenges(capture);
            Flow.advance(500);
            Selfie.run(500);
            assertEquals(422, flow.server.received("/users").get(0).status());
            ErrorScreen error = Selfie.next(ErrorScreen.class);
            assertTrue(error.getIntent().getBooleanExtra("error_liveness", false));
        }
    }

    @Test
    public void recordingWithNoValidDataStillFreesItsRecorder() throws Exception {
        try (Flow flow = new Flow(Selfie.settings(), Selfie.CHALLENGES)) {
            LivenessManualActivity capture = Selfie.capture();
            MediaRecorder recorder = Selfie.recorder();
            Selfie.RecorderShadow.video = null;
            Selfie.passChallenges(capture);
            // Even with no video data, the recorder must end in the released state.
            assertEquals(ShadowMediaRecorder.STATE_RELEASED, ((ShadowMediaRecorder) Shadow.extract(recorder)).getState());
        }
    }

    @Test
    public void returningPersonRefusedTwiceIsAskedWhetherTheEmailIsTheirs() throws Exception {
        try (Flow flow = new Flow(Selfie.settings(), Selfie.CHALLENGES)) {
            Selfie.cameras(true);
            Selfie.identity(flow);
            // Set after the identity is seeded, so the flow treats this person as returning and
            // passes through the liveness screen.
            SdkGlobals.getSessionConfig().setClientId(Selfie.EMAIL);
            Selfie.openUntil(LivenessScreen.class);
            LivenessManualActivity capture = Selfie.next(LivenessManualActivity.class);
            Selfie.showPreview(capture);
            Selfie.RecorderShadow.video = new byte[0];
            Selfie.passChallenges(capture);
            Flow.advance(500);
            Selfie.run(500);
            // After the stored selfie and the e-mail check, the upload.
            assertEquals(422, flow.server.received("/users").get(2).status());
            // The retry closes the error screen and the capture comes back to the front.
            Selfie.next(ReAuthErrorScreen.class).findViewById(ViewIds.passbase_reauth_error_button).performClick();
            // The stop and start calls run the capture's lifecycle as a return to the front would,
            // before the challenges are passed again.
            InstrumentationRegistry.getInstrumentation().callActivityOnStop(capture);
            InstrumentationRegistry.getInstrumentation().callActivityOnStart(capture);
            Selfie.run(500);
            Selfie.passChallenges(capture);
            Flow.advance(500);
            Selfie.run(500);
            // The fourth /users request is the second upload, and this second refusal leads to the
            // screen that asks whether the e-mail, named in its title, is the person's.
            assertEquals(422, flow.server.received("/users").get(3).status());
            ReAuthPreEmailErrorScreen check = Selfie.next(ReAuthPreEmailErrorScreen.class);
            assertTrue(((TextView) check.findViewById(ViewIds.emailErrorTitle)).getText().toString().contains(Selfie.EMAIL));
        }
    }

    @Test
    public void uploadRefusedWith401OffersTheRetry() throws Exception {
        try (Flow flow = new Flow(Selfie.settings(), Selfie.CHALLENGES)) {
            LivenessManualActivity capture = Selfie.capture();
            Selfie.passChallenges(capture);
            // The key is replaced only after the challenges pass, so the challenge calls succeed
            // and only the upload is refused with 401.
            SdkGlobals.getSessionConfig().setApiKey("revoked-key");
            Flow.advance(500);
            Selfie.run(500);
            assertEquals(401, flow.server.received("/users").get(0).status());
            Selfie.next(ReAuthErrorScreen.class);
        }
    }
}
