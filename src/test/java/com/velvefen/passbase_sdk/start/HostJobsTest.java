/*
 * Checks what the example host sees of the SDK: its button, the listener's outcome text, back
 * navigation with progress, and crash handling, against the server a Flow starts. settings copies
 * the server's files to a temp directory and rewrites the steps or white-label flag in
 * project.json. host, next and tap move through screens by letting network replies and delayed
 * work run. uploadRun takes a person through start and email to the upload tap. freshProcess
 * clears FlowController's last success before each test, so one test's value cannot reach the
 * next.
 */
package com.velvefen.passbase_sdk.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.velvefen.example.HostActivity;
import com.velvefen.passbase_sdk.Flow;
import com.velvefen.passbase_sdk.R;
import com.velvefen.passbase_sdk.capture.ScanResult;
import com.velvefen.passbase_sdk.capture.UploadImage;
import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.ui.animation_screen.AnimationScreen;
import com.velvefen.passbase_sdk.ui.close_confirmation.CloseConfirmationScreen;
import com.velvefen.passbase_sdk.ui.consent_screen.ConsentScreen;
import com.velvefen.passbase_sdk.ui.email_screen.EmailScreen;
import com.velvefen.passbase_sdk.ui.error.ErrorScreen;
import com.velvefen.passbase_sdk.ui.finish.FinishScreen;
import com.velvefen.passbase_sdk.ui.flow.FlowController;
import com.velvefen.passbase_sdk.ui.start_screen.StartScreen;
import com.velvefen.passbase_sdk.ui.uploading.UploadingScreen;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The host's jobs, run from the example host app against the API server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HostJobsTest {
    /**
     * Steps for the upload runs, put in place of the project's own list: start, email, uploading
     * and finish.
     */
    private static final String START_EMAIL_UPLOAD = "[{\"step\": \"start\"}, {\"step\": \"email\"}, {\"step\": \"uploading\"}, {\"step\": \"finish\"}]";

    @Before
    public void freshProcess() {
        FlowController.setLastSuccess(null);
    }

    /** A copy of the project's settings (beside the server's files) with other steps or white-labelled. */
    static Path settings(String steps, boolean whiteLabel) throws Exception {
        // Everything in stubs/server except its .java sources is copied, so the rewritten
        // project.json keeps the files it sits beside.
        Path dir = Files.createTempDirectory("settings");
        for (File file : new File("stubs/server").listFiles()) {
            if (!file.getName().endsWith(".java")) Files.copy(file.toPath(), dir.resolve(file.getName()));
        }
        String json = Files.readString(dir.resolve("project.json"));
        // (?s) lets .* cross line breaks, so a steps array spread over several lines is replaced.
        // A null steps value keeps the project's own list.
        if (steps != null) json = json.replaceAll("(?s)\"verification_steps\": \\[.*\\]", "\"verification_steps\": " + steps);
        // The replacement only matches the exact text with one space after the colon; when
        // whiteLabel is false the text stays the same.
        json = json.replace("\"white_label\": false", "\"white_label\": " + whiteLabel);
        Files.writeString(dir.resolve("project.json"), json);
        return dir.resolve("project.json");
    }

    static HostActivity host() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        // Gives the host's settings request time to finish, so its button is ready when the caller
        // uses it.
        Flow.settle(2000);
        return host;
    }

    /** Lets the network and the posted work run, then opens the next started screen, which must be of the given type. */
    static <T extends Activity> T next(Class<T> type) {
        Flow.settle(1500);
        Flow.advance(4000);
        Activity screen = Flow.next();
        assertNotNull("no screen opened, expected " + type.getSimpleName(), screen);
        // assertSame on the class demands the exact type, so a subclass screen fails the check.
        assertSame(type, screen.getClass());
        return type.cast(screen);
    }

    static void tap(Activity screen, int id) {
        // performClick must report that a click listener ran; then posted work and 2000 ms of
        // delays are run.
        assertTrue(screen.findViewById(id).performClick());
        Flow.settle(500);
        Flow.advance(2000);
    }

    static String outcome(HostActivity host) {
        return host.outcome.getText().toString();
    }

    @Test
    public void buttonFadesInWithProjectColoursAndTapOpensFirstScreen() throws Exception {
        try (Flow flow = new Flow()) {
            HostActivity host;
            // The server's replies wait while its lock is held, so the button is seen before the settings arrive.
            synchronized (flow.server) {
                host = Robolectric.buildActivity(HostActivity.class).setup().get();
                assertFalse(host.button.isEnabled());
                assertEquals(0f, host.button.getAlpha(), 0f);
            }
            Flow.settle(2000);
            // The extra 500 ms lets the fade-in finish, so alpha is exactly 1 and the button is
            // enabled.
            Flow.advance(500);
            assertTrue(host.button.isEnabled());
            assertEquals(1f, host.button.getAlpha(), 0f);
            // The card and text colours come from the default project settings. The logo shows
            // because that project is not white-labelled.
            assertEquals(Color.rgb(33, 196, 190), ((CardView) host.button.findViewById(R.id.pbCard)).getCardBackgroundColor().getDefaultColor());
            assertEquals(Color.WHITE, ((TextView) host.button.findViewById(R.id.pbTextView)).getCurrentTextColor());
            assertEquals(View.VISIBLE, host.button.findViewById(R.id.pbLogoLayout).getVisibility());

            host.button.performClick();
            next(AnimationScreen.class);
            next(StartScreen.class);
        }
    }

    @Test
    public void whiteLabelledProjectHidesTheLogo() throws Exception {
        try (Flow flow = new Flow(settings(null, true))) {
            HostActivity host = host();
            assertTrue(host.button.isEnabled());
            assertEquals(View.GONE, host.button.findViewById(R.id.pbLogoLayout).getVisibility());
        }
    }

    @Test
    public void listenerHearsStartAndSuccessOnConfirmedClose() throws Exception {
        try (Flow flow = new Flow()) {
            HostActivity host = host();
            host.button.performClick();
            // The listener reports the start at the tap itself, before any screen opens.
            assertEquals("started", outcome(host));
            next(AnimationScreen.class);
            StartScreen start = next(StartScreen.class);
            tap(start, R.id.passbase_toolbar_close_button);
            CloseConfirmationScreen confirm = next(CloseConfirmationScreen.class);
            tap(confirm, R.id.passbase_close_confirmation_action);
            // A confirmed close is reported as closed and finishes the start screen that lay under
            // the confirmation.
            assertEquals("closed", outcome(host));
            assertTrue(start.isFinishing());
        }
    }

    /** A person's run through START_EMAIL_UPLOAD up to the tap on the upload. */
    static HostActivity uploadRun(String emailAddress) throws Exception {
        HostActivity host = host();
        host.button.performClick();
        next(AnimationScreen.class);
        tap(next(StartScreen.class), R.id.passbase_start_screen_action);
        EmailScreen email = next(EmailScreen.class);
        ((EditText) email.findViewById(R.id.email_edit)).setText(emailAddress);
        tap(email, R.id.continue_button);
        // The capture screens' result: one scanned passport page.
        File photo = File.createTempFile("passport", ".png");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        List<UploadImage> images = new ArrayList<>();
        images.add(new UploadImage(photo.getPath(), false, "front", "image/png"));
        // Added before the uploading screen opens, so the upload finds one PASSPORT document with
        // one front image.
        SdkGlobals.getSessionConfig().getDocuments().add(new ScanResult("PASSPORT", images, "", true));
        tap(next(UploadingScreen.class), R.id.dataTransferAction);
        // The longer settle lets the user and identity posts finish before the caller reads the
        // server.
        Flow.settle(3000);
        return host;
    }

    @Test
    public void listenerHearsTheKeyAfterUploadAndSuccessOnDone() throws Exception {
        try (Flow flow = new Flow(settings(START_EMAIL_UPLOAD, false))) {
            HostActivity host = uploadRun("ana@example.com");
            // The key is the one the server gave the first identity of this email.
            String key = flow.server.identitiesOf("ana@example.com").get(0).key;
            assertEquals("submitted: " + key, outcome(host));
            FinishScreen finish = next(FinishScreen.class);
            tap(finish, R.id.passbase_congrats_done_action);
            // Done turns the submitted outcome into verified, with the same key.
            assertEquals("verified: " + key, outcome(host));
        }
    }

    @Test
    public void laterRunWithoutTermsSendsNoEarlierConsentTime() throws Exception {
        try (Flow flow = new Flow(settings("[{\"step\": \"terms\"}, {\"step\": \"finish\"}]", false))) {
            host().button.performClick();
            next(AnimationScreen.class);
            ConsentScreen consent = next(ConsentScreen.class);
            // Ticking consent in the first run records a consent time. The second Flow, whose
            // project has no terms step, must not send it in its user post.
            tap(consent, R.id.cbConsent);
            tap(consent, R.id.passbase_toolbar_close_button);
            tap(next(CloseConfirmationScreen.class), R.id.passbase_close_confirmation_action);
        }
        try (Flow flow = new Flow(settings(START_EMAIL_UPLOAD, false))) {
            uploadRun("bo@example.com");
            // This is the first /users request of the second run, and it must carry no consent
            // time.
            assertNull(flow.server.received("/users").get(0).field("user_consent_timestamp"));
        }
    }

    @Test
    public void listenerHearsFailureWhenTheFlowEndsInError() throws Exception {
        try (Flow flow = new Flow(settings("[{\"step\": \"start\"}, {\"step\": \"finish\"}]", false))) {
            HostActivity host = host();
            host.button.performClick();
            next(AnimationScreen.class);
            tap(next(StartScreen.class), R.id.passbase_start_screen_action);
            // Done without an upload: no key, so the flow ends in the error screen.
            tap(next(FinishScreen.class), R.id.passbase_congrats_done_action);
            tap(next(ErrorScreen.class), R.id.actionBtn);
            // The error screen's button reports the failure to the host.
            assertEquals("failed", outcome(host));
        }
    }

    @Test
    public void backReturnsToThePreviousStepAndProgressRunsFromItsShare() throws Exception {
        try (Flow flow = new Flow()) {
            HostActivity host = host();
            host.button.performClick();
            next(AnimationScreen.class);
            // 8 steps (7 from the project, plus uploading): 12% each; the bars end at their step's share.
            StartScreen start = next(StartScreen.class);
            Flow.advance(2000);
            // 100 / 8 = 12.5, held as 12 for the first step. The 2000 ms advance lets the bar
            // reach its end value.
            assertEquals(12, ((ProgressBar) start.findViewById(R.id.passbase_start_screen_progress)).getProgress());
            tap(start, R.id.passbase_start_screen_action);
            EmailScreen email = next(EmailScreen.class);
            Flow.advance(2000);
            // The second step ends at 2 × 12 = 24.
            assertEquals(24, ((ProgressBar) email.findViewById(R.id.enter_email_progress)).getProgress());

            // Back finishes the email screen and returns to start. Opening email again must show
            // the same 24, not a further share.
            email.onBackPressed();
            Flow.settle(500);
            assertTrue(email.isFinishing());
            tap(start, R.id.passbase_start_screen_action);
            email = next(EmailScreen.class);
            Flow.advance(2000);
            assertEquals(24, ((ProgressBar) email.findViewById(R.id.enter_email_progress)).getProgress());
        }
    }

    @Test
    public void crashIsLoggedScreensCloseAndTheEarlierHandlerGetsIt() throws Exception {
        try (Flow flow = new Flow()) {
            List<Throwable> earlier = new ArrayList<>();
            // The earlier handler ends the crash itself, so the reporter's System.exit after it is not reached.
            Thread.UncaughtExceptionHandler earlierHandler = (thread, e) -> {
                earlier.add(e);
                throw new IllegalStateException("handled by the host");
            };
            // Installed before the host and the run start, so the SDK's crash handler finds it as
            // the earlier handler.
            Thread.setDefaultUncaughtExceptionHandler(earlierHandler);
            HostActivity host = host();
            host.button.performClick();
            next(AnimationScreen.class);
            StartScreen start = next(StartScreen.class);

            RuntimeException crash = new RuntimeException("boom");
            try {
                // Calls the current default handler, the SDK's, as a crash on this thread would.
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
                fail("the earlier handler was not called");
            } catch (IllegalStateException expected) {
                assertEquals("handled by the host", expected.getMessage());
            }
            assertEquals(List.of(crash), earlier);
            assertTrue(start.isFinishing());
            // The SDK's handler logs the crash, closes the open screen and passes the crash on.
            // Afterwards the earlier handler is the default again.
            assertTrue(SdkGlobals.getGraph().getLogsRepository().getLogs().contains("Application crashed"));
            assertSame(earlierHandler, Thread.getDefaultUncaughtExceptionHandler());
        }
    }
}
