/*
 * Checks how the Router that the host's tap created turns server step groups into screens, and how
 * it handles order, progress and back. startVerification starts a Flow, taps the host's button,
 * keeps SdkGlobals' router and drains the screens that tap started. Each test then calls initSteps
 * or updateSteps with bundles built by bundle, moves with walk or restart, and compares the screen
 * names from started. stop closes the Flow after each test.
 */
package com.velvefen.passbase_sdk.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.velvefen.example.HostActivity;
import com.velvefen.passbase_sdk.Flow;
import com.velvefen.passbase_sdk.capture.SessionInfo;
import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.ui.flow.FlowController;
import com.velvefen.passbase_sdk.verification.ContentBundle;
import com.velvefen.passbase_sdk.verification.Router;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Router's step rules, on the Router the host's tap started. */
@RunWith(RobolectricTestRunner.class)
public class RouterStepsTest {
    private Flow flow;
    private Router router;

    @Before
    public void startVerification() throws Exception {
        FlowController.setLastSuccess(null);
        flow = new Flow();
        HostActivity host = HostJobsTest.host();
        host.button.performClick();
        router = SdkGlobals.getRouter();
        started();
    }

    @After
    public void stop() {
        flow.close();
    }

    /** Groups as the server sends them: "name" or "name:TYPE,TYPE". */
    static ContentBundle bundle(String... groups) {
        ContentBundle bundle = new ContentBundle();
        for (String group : groups) {
            // Splitting on ':' gives the name and, when present, a comma list of types. For
            // example, "identity_document_check:PASSPORT" maps that name to [PASSPORT], and
            // "start" maps to an empty list.
            String[] parts = group.split(":");
            bundle.getGroups().put(parts[0], parts.length > 1 ? new ArrayList<>(Arrays.asList(parts[1].split(","))) : new ArrayList<>());
        }
        return bundle;
    }

    /** The screens started since the last call, by class name. */
    static List<String> started() {
        List<String> names = new ArrayList<>();
        Intent intent;
        // Robolectric hands back the newest started intent first, so each name is put at the front
        // to keep start order. The loop also empties the queue.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // Only the text after the last dot is kept, whether or not the short name starts with
            // a dot.
            String name = intent.getComponent().getShortClassName();
            names.add(0, name.substring(name.lastIndexOf('.') + 1));
        }
        return names;
    }

    /** Starts the verification again, as a new tap does, so the next steps begin at the first. */
    private void restart() {
        router.start();
        // Drains whatever start opened, so the next list holds only the new walk's screens.
        started();
    }

    /** Moves on the given number of steps and gives the screens started. */
    private List<String> walk(int steps) {
        for (int i = 0; i < steps; i++) router.nextStep();
        return started();
    }

    @Test
    public void stepsFollowTheServerWithUploadingBeforeFinish() {
        router.initSteps(bundle("start", "identity_document_check:PASSPORT"));
        // Uploading is put in before finish after a document step. walk makes five moves for four
        // screens, and the extra nextStep starts nothing.
        assertEquals(List.of("StartScreen", "IdentityDocumentScreen", "UploadingScreen", "FinishScreen"), walk(5));

        restart();
        router.initSteps(bundle("start", "email"));
        assertEquals(List.of("StartScreen", "EmailScreen", "FinishScreen"), walk(4));

        restart();
        router.initSteps(bundle("error"));
        assertEquals(List.of("ErrorScreen"), walk(1));
    }

    @Test
    public void emailIsSkippedWhenTheAddressIsKnown() {
        // A known user id makes the email step be skipped, even when it is set after initSteps,
        // provided it is set before the walk reaches email.
        SdkGlobals.getSessionConfig().setUserId("ana@example.com");
        router.initSteps(bundle("start", "email", "country"));
        assertEquals(List.of("StartScreen", "CountryScreen", "FinishScreen"), walk(3));

        restart();
        router.initSteps(bundle("start", "email", "country"));
        assertEquals(List.of("StartScreen"), walk(1));
        SdkGlobals.getSessionConfig().setUserId("ana@example.com");
        assertEquals(List.of("CountryScreen", "FinishScreen"), walk(2));
    }

    @Test
    public void additionalDocumentStepsWithoutTypesAreDropped() {
        // address_verification with no types is dropped from the steps; with UTILITY_BILL it opens
        // the additional document screen.
        router.initSteps(bundle("start", "address_verification", "identity_document_check:PASSPORT"));
        assertEquals(List.of("StartScreen", "IdentityDocumentScreen", "UploadingScreen", "FinishScreen"), walk(4));

        restart();
        router.initSteps(bundle("address_verification:UTILITY_BILL"));
        assertEquals(List.of("AdditionalDocumentVerificationScreen"), walk(1));
    }

    @Test
    public void reusableStepWithoutDocumentsShowsTheError() {
        router.initSteps(bundle("reusable_resources", "identity_document_check:PASSPORT"));
        // Without an offered item, initSteps starts the error screen at once and
        // isReusableStepExist stays null.
        assertEquals(List.of("ErrorScreen"), started());
        assertNull(router.isReusableStepExist());

        ContentBundle offered = bundle("reusable_resources", "identity_document_check:PASSPORT");
        // One PASSPORT item keeps the reusable step. initSteps then starts nothing, and the first
        // move opens IdentityDocumentCheckScreen.
        offered.getItems().add(new SessionInfo("res-1", "PASSPORT", true));
        restart();
        router.initSteps(offered);
        assertEquals(List.of(), started());
        assertEquals(Boolean.TRUE, router.isReusableStepExist());
        assertEquals(List.of("IdentityDocumentCheckScreen"), walk(1));
    }

    @Test
    public void progressRunsInEqualShares() {
        router.initSteps(bundle("start", "email", "country"));
        assertEquals(Integer.valueOf(0), router.getCurrentProgress());
        // Three steps plus finish make four, so each gets 100 / 4 = 25. Each move shifts both the
        // previous and the current value by 25.
        int[][] ranges = {{0, 25}, {25, 50}, {50, 75}, {75, 100}};
        for (int[] range : ranges) {
            router.nextStep();
            assertEquals(Integer.valueOf(range[0]), router.getPreviousProgress());
            assertEquals(Integer.valueOf(range[1]), router.getCurrentProgress());
        }
    }

    @Test
    public void updateStepsContinuesAfterTheCurrentStep() {
        router.initSteps(bundle("start", "liveness_check", "identity_document_check:PASSPORT"));
        assertEquals(List.of("StartScreen", "LivenessScreen"), walk(2));
        // Updating from liveness_check starts the next step at once and keeps uploading and finish
        // after it.
        router.updateSteps(bundle("start", "identity_document_check:PASSPORT"), false, "liveness_check");
        assertEquals(List.of("IdentityDocumentScreen"), started());
        assertEquals(List.of("UploadingScreen", "FinishScreen"), walk(2));

        ContentBundle offered = bundle("start", "reusable_resources", "identity_document_check:PASSPORT");
        offered.getItems().add(new SessionInfo("res-1", "PASSPORT", true));
        restart();
        router.initSteps(offered);
        assertEquals(List.of("StartScreen", "IdentityDocumentCheckScreen"), walk(2));
        router.updateSteps(bundle("start", "reusable_resources", "identity_document_check:PASSPORT"), false, "reusable_resources");
        assertEquals(List.of("IdentityDocumentScreen"), started());

        // An empty bundle with true, sent from identity_document_check, goes straight to finish.
        router.updateSteps(new ContentBundle(), true, "identity_document_check");
        assertEquals(List.of("FinishScreen"), started());
    }

    @Test
    public void backReopensThePreviousStepUnlessLivenessRuns() {
        router.initSteps(bundle("start", "email", "liveness_check", "country"));
        assertEquals(List.of("StartScreen", "EmailScreen"), walk(2));
        assertTrue(router.hasPreviousStep());
        // goBack itself starts no screen; the following nextStep reopens email.
        router.goBack();
        assertEquals(List.of("EmailScreen"), walk(1));

        assertEquals(List.of("LivenessScreen", "CountryScreen"), walk(2));
        // Back is handled on the country step until liveness is marked as running; after that it
        // is not.
        assertTrue(router.handleBackPress());
        router.setLivenessRunning();
        assertFalse(router.handleBackPress());
    }
}
