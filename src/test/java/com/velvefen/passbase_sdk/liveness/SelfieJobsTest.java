package com.velvefen.passbase_sdk.liveness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.velvefen.passbase_sdk.Flow;
import com.velvefen.passbase_sdk.ViewIds;
import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.ui.error.ErrorScreen;
import com.velvefen.passbase_sdk.ui.finish.FinishScreen;
import com.velvefen.passbase_sdk.ui.liveness_check.LivenessScreen;
import com.velvefen.passbase_sdk.ui.liveness_manual.LivenessManualActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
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
            Selfie.cameras(false);
            LivenessScreen intro = Selfie.openUntil(LivenessScreen.class);
            View action = intro.findViewById(ViewIds.livenessAction);

            action.performClick();
            Intent prompt = shadowOf(intro).getNextStartedActivity();
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, prompt.getAction());
            assertEquals(100, shadowOf(intro).getLastRequestedPermission().requestCode);
            assertEquals(List.of(Manifest.permission.CAMERA), List.of(shadowOf(intro).getLastRequestedPermission().requestedPermissions));
            Selfie.answer(intro, prompt, PackageManager.PERMISSION_DENIED);
            Flow.settle(500);
            assertNull(shadowOf(intro).getNextStartedActivity());
            assertFalse(intro.isFinishing());

            Flow.advance(1000);
            action.performClick();
            prompt = shadowOf(intro).getNextStartedActivity();
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, prompt.getAction());
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            Selfie.answer(intro, prompt, PackageManager.PERMISSION_GRANTED);
            ShadowActivity.IntentForResult capture = shadowOf(intro).getNextStartedActivityForResult();
            assertEquals(LivenessManualActivity.class.getName(), capture.intent.getComponent().getClassName());
            assertEquals(1010, capture.requestCode);
        }
    }

    @Test
    public void captureMatchesEachChallengeUploadsTheVideoAndMovesOn() throws Exception {
        try (Flow flow = new Flow(Selfie.settings(), Selfie.CHALLENGES)) {
            LivenessManualActivity capture = Selfie.capture(flow);
            String key = SdkGlobals.getSessionConfig().getSessionId();
            assertEquals(key, flow.server.received("/challenges/start").get(0).field("verification_session_id"));

            Selfie.faceAtTarget(capture, Selfie.FAR, 0, 0, 1);
            assertTrue(Selfie.recording());
            Flow.advance(1500);
            Selfie.run(300);
            assertEquals("far-1", flow.server.received("/challenges/next").get(0).field("challenge_id"));

            Flow.advance(1500);
            Selfie.faceAtTarget(capture, Selfie.CLOSE, 0, 0, 1);
            Flow.advance(1500);
            Selfie.run(300);
            assertEquals("close-2", flow.server.received("/challenges/next").get(1).field("challenge_id"));
            Flow.advance(500);
            Selfie.run(500);

            ApiServer.Identity identity = flow.server.identity(key);
            assertEquals(new String(Selfie.VIDEO), identity.faceVideo.text());
            assertTrue(identity.faceVideoMarkers, identity.faceVideoMarkers.contains("\"challenge_id\":\"close-2\""));
            Flow.advance(2000);
            Selfie.next(FinishScreen.class);
        }
    }

    @Test
    public void returningUserRunsTheSelfieAloneAndItOpensTheCapture() throws Exception {
        try (Flow flow = new Flow(Selfie.settings(), Selfie.CHALLENGES)) {
            Selfie.cameras(true);
            Selfie.identity(flow, true);
            SdkGlobals.getSessionConfig().setClientId(Selfie.EMAIL);
            LivenessScreen selfie = Selfie.openUntil(LivenessScreen.class);
            assertEquals(View.VISIBLE, selfie.findViewById(ViewIds.livenessReauthOverlay).getVisibility());
            Selfie.next(LivenessManualActivity.class);
        }
    }

    @Test
    public void serverRefusingTheChallengeShowsTheErrorScreen() throws Exception {
        try (Flow flow = new Flow(Selfie.settings(), Selfie.CHALLENGES)) {
            Selfie.cameras(true);
            LivenessScreen intro = Selfie.openUntil(LivenessScreen.class);
            intro.findViewById(ViewIds.livenessAction).performClick();
            Selfie.next(LivenessManualActivity.class);
            Flow.settle(1500);
            assertEquals(422, flow.server.received("/challenges/start").get(0).status());
            ErrorScreen error = Selfie.next(ErrorScreen.class);
            assertTrue(error.getIntent().getBooleanExtra("error_liveness", false));
        }
    }
}
