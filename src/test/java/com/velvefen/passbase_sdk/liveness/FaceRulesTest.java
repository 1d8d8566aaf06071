/*
 * Checks the face-guidance rules of the selfie capture by feeding it face positions frame by frame
 * while time is advanced. Recording runs only while the face's offset and scale stay within the
 * target's leeway. A challenge is sent to /challenges/next only once the face has been held for
 * that challenge's time. A challenge not met within its timeout, or no face for five seconds,
 * leads to the reauth error screen.
 */
package com.velvefen.passbase_sdk.liveness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velvefen.passbase_sdk.Flow;
import com.velvefen.passbase_sdk.ui.liveness_manual.LivenessManualActivity;
import com.velvefen.passbase_sdk.ui.reauth.reauth_error.ReAuthErrorScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The face guidance's rules, with the person's face supplied frame by frame. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Selfie.PersistentSurfaceShadow.class, Selfie.RecorderShadow.class})
public class FaceRulesTest {

    @Test
    public void faceCountsOnlyInsideTheTargetAndOnlyWhenHeldForTheChallengesTime() throws Exception {
        try (Flow flow = new Flow(Selfie.settings(), Selfie.CHALLENGES)) {
            LivenessManualActivity capture = Selfie.capture();
            // Far target: centre 240, 288 with 20 % leeway, size 108 with 25 %.
            Selfie.faceAtTarget(capture, Selfie.FAR, 0, 0, 0.6f);
            // Scale 0.6 gives a size of about 65, below 108 less 25 % (81), while 1.2 gives about
            // 130, within 108 plus 25 % (135).
            assertFalse("too far away", Selfie.recording());
            Selfie.faceAtTarget(capture, Selfie.FAR, 60, 0, 1);
            assertFalse("off to the side", Selfie.recording());
            Selfie.faceAtTarget(capture, Selfie.FAR, 0, 70, 1);
            assertFalse("too low", Selfie.recording());

            // Offsets of 40 and -50 pass while 60 and 70 fail, which falls on either side of 20 %
            // of the centre's coordinates, 48 and 57.6.
            Selfie.faceAtTarget(capture, Selfie.FAR, 40, -50, 1.2f);
            assertTrue("inside the leeway", Selfie.recording());
            Flow.advance(1000);
            Selfie.faceAtTarget(capture, Selfie.FAR, 60, 0, 1);
            // Leaving the target after 1000 ms stops recording, and the time held so far is lost,
            // as no challenge is sent after the next 1000 ms.
            assertFalse("left before the time", Selfie.recording());
            Flow.advance(1000);
            Selfie.run(200);
            assertTrue(flow.server.received("/challenges/next").isEmpty());

            Selfie.faceAtTarget(capture, Selfie.FAR, 0, 0, 1);
            assertTrue(Selfie.recording());
            Flow.advance(1300);
            Selfie.run(100);
            // 1300 ms held is not enough while 1500 ms is, so the far challenge's hold time lies
            // between the two.
            assertTrue(flow.server.received("/challenges/next").isEmpty());
            Flow.advance(200);
            Selfie.run(300);
            assertEquals("far-1", flow.server.received("/challenges/next").get(0).field("challenge_id"));
        }
    }

    @Test
    public void challengeNotMetWithinItsTimeoutLeadsToTheReauthErrorScreen() throws Exception {
        try (Flow flow = new Flow(Selfie.settings(), Selfie.CHALLENGES)) {
            LivenessManualActivity capture = Selfie.capture();
            Selfie.faceAtTarget(capture, Selfie.FAR, 0, 0, 1);
            Flow.advance(1500);
            Selfie.run(300);
            Flow.advance(1500);
            // The close challenge (10 s): the face stays at the far distance.
            Selfie.faceAtTarget(capture, Selfie.FAR, 0, 0, 1);
            // After 8000 ms the close challenge is still open and recording; 2100 ms more passes
            // its 10 s and opens the reauth error screen, with recording stopped and nothing
            // uploaded.
            Flow.advance(8000);
            assertNull(Flow.next());
            assertTrue(Selfie.recording());
            Flow.advance(2100);
            Selfie.next(ReAuthErrorScreen.class);
            assertFalse(Selfie.recording());
            assertTrue(flow.server.received("/users").isEmpty());
        }
    }

    @Test
    public void noFaceForFiveSecondsLeadsToTheReauthErrorScreen() throws Exception {
        try (Flow flow = new Flow(Selfie.settings(), Selfie.CHALLENGES)) {
            LivenessManualActivity capture = Selfie.capture();
            Selfie.noFace(capture);
            Flow.advance(3000);
            Selfie.faceAtTarget(capture, Selfie.FAR, 60, 0, 1);
            Selfie.noFace(capture);
            Flow.advance(4800);
            // The off-target face at 3000 ms restarts the count: without it the error would have
            // come at 5000 ms, but it comes only after 4800 ms plus 300 ms more.
            assertNull("a face seen starts the five seconds over", Flow.next());
            Flow.advance(300);
            Selfie.next(ReAuthErrorScreen.class);
        }
    }
}
