/*
 * Runs a person from the host's button through email to the additional document step, then picks a
 * file or opens the camera. It follows the upload to the server and on to the finish screen or an
 * error. Each test reaches the step through additionalDocument, then checks the session's document
 * list and the requests the server recorded during the test's Flow.
 */
package com.velvefen.passbase_sdk.screens2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.velvefen.example.HostActivity;
import com.velvefen.passbase_sdk.Flow;
import com.velvefen.passbase_sdk.ViewIds;
import com.velvefen.passbase_sdk.capture.DocumentTypeUtils;
import com.velvefen.passbase_sdk.capture.ScanResult;
import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.ui.additional_document_verification.AdditionalDocumentVerificationScreen;
import com.velvefen.passbase_sdk.ui.close_confirmation.CloseConfirmationScreen;
import com.velvefen.passbase_sdk.ui.error.ErrorScreen;
import com.velvefen.passbase_sdk.ui.error.file_error.FileErrorActivity;
import com.velvefen.passbase_sdk.ui.finish.FinishScreen;
import com.velvefen.passbase_sdk.ui.microblink_manual.MicroblinkManualActivity;
import com.velvefen.passbase_sdk.ui.uploading.UploadingScreen;

import java.nio.file.Path;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ApiServer;

/** Additional document step, file error and upload, from the host's button to the next step. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    private static final Path SETTINGS = Path.of("src/test/resources/screens2/upload.json");

    /**
     * Fails at once if the screen after email is not the additional document step, so later
     * asserts never run on a wrong screen.
     */
    private static Activity additionalDocument(HostActivity host) {
        Activity screen = Run.email(Run.begin(host), "ann@example.com");
        assertTrue(screen instanceof AdditionalDocumentVerificationScreen);
        return screen;
    }

    @Test
    public void fileJoinsDocumentsAndUploadReachesServerAndHost() throws Exception {
        try (Flow flow = new Flow(SETTINGS)) {
            HostActivity host = Run.host();
            Activity doc = additionalDocument(host);
            String title = ((TextView) doc.findViewById(ViewIds.additionalDocumentTitle)).getText().toString();
            // The title must equal the localized name of PROOF_OF_ADDRESS from the loaded document
            // types, and must not be blank.
            assertEquals(DocumentTypeUtils.findLocalizedName(SdkGlobals.getDocumentTypes(), doc, "PROOF_OF_ADDRESS"), title);
            assertFalse(title.isEmpty());
            doc.findViewById(ViewIds.additionalDocumentFileButton).performClick();
            // The file button must start a GET_CONTENT picker. Run.pick then answers it with a
            // 2048-byte file.
            Intent picker = shadowOf(doc).getNextStartedActivity();
            assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
            Run.pick(doc, 2048);

            Activity uploading = Run.next();
            assertTrue(uploading.getClass().getName(), uploading instanceof UploadingScreen);
            List<ScanResult> documents = SdkGlobals.getSessionConfig().getDocuments();
            assertEquals(1, documents.size());
            assertEquals("PROOF_OF_ADDRESS", documents.get(0).getId());

            // The upload button is tapped twice, yet the server must see one user post and one
            // identity post.
            uploading.findViewById(ViewIds.dataTransferAction).performClick();
            uploading.findViewById(ViewIds.dataTransferAction).performClick();
            Activity next = Run.next();
            // Requests under /v1/ are filtered out, so only the user post and the identity post
            // are compared, in that order.
            assertEquals(List.of("POST /users", "POST /identities"), flow.server.received().stream()
                    .filter(r -> r.method().equals("POST") && !r.path().startsWith("/v1/"))
                    .map(r -> r.method() + " " + r.path()).toList());
            ApiServer.Identity identity = flow.server.identities().get(0);
            assertEquals("ann@example.com", identity.email);
            assertEquals("PROOF_OF_ADDRESS", identity.resources.get(0).type());
            assertEquals(1, identity.resources.get(0).files().size());
            // The host's outcome text carries the key the server gave the new identity.
            assertEquals("submitted: " + identity.key, host.outcome.getText().toString());
            assertTrue(next instanceof FinishScreen);
        }
    }

    @Test
    public void bigFileIsRefusedRetryReopensPickerBackCancels() throws Exception {
        try (Flow flow = new Flow(SETTINGS)) {
            Activity doc = additionalDocument(Run.host());
            doc.findViewById(ViewIds.additionalDocumentFileButton).performClick();
            shadowOf(doc).getNextStartedActivity();
            // One byte over 10 × 1024 × 1024 = 10485760 is refused here. The later pick of exactly
            // 10485760 bytes also ends on the file error screen.
            Run.pick(doc, 10L * 1024 * 1024 + 1);

            Activity fileError = Run.next();
            assertTrue(fileError instanceof FileErrorActivity);
            assertTrue(SdkGlobals.getSessionConfig().getDocuments().isEmpty());
            // Retry finishes the error screen with RESULT_OK. Its result is then handed to the
            // step screen by hand, and the picker must start again.
            fileError.findViewById(ViewIds.file_error_retry_button).performClick();
            assertTrue(fileError.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(fileError).getResultCode());
            shadowOf(doc).callOnActivityResult(1012, Activity.RESULT_OK, null);
            assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(doc).getNextStartedActivity().getAction());

            Run.pick(doc, 10L * 1024 * 1024);
            Activity again = Run.next();
            assertTrue(again instanceof FileErrorActivity);
            // Back finishes with RESULT_CANCELED. Handed to the step screen, that result opens no
            // screen and leaves the documents empty.
            again.findViewById(ViewIds.file_error_back_button).performClick();
            assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
            shadowOf(doc).callOnActivityResult(1012, Activity.RESULT_CANCELED, null);
            assertNull(Flow.next());
            assertTrue(SdkGlobals.getSessionConfig().getDocuments().isEmpty());
        }
    }

    @Test
    public void cameraOpensManualCaptureOfTheStepsDocument() throws Exception {
        try (Flow flow = new Flow(SETTINGS)) {
            Activity doc = additionalDocument(Run.host());
            // The camera button starts manual capture directly and passes the step's document type
            // as KEY_DOC_ID.
            doc.findViewById(ViewIds.additionalDocumentActionButton).performClick();
            Intent capture = shadowOf(doc).getNextStartedActivity();
            assertEquals(MicroblinkManualActivity.class.getName(), capture.getComponent().getClassName());
            assertEquals("PROOF_OF_ADDRESS", capture.getStringExtra("KEY_DOC_ID"));
        }
    }

    @Test
    public void uploadFailureOpensErrorAndCloseOpensConfirmation() throws Exception {
        try (Flow flow = new Flow(SETTINGS)) {
            HostActivity host = Run.host();
            Activity doc = additionalDocument(host);
            doc.findViewById(ViewIds.additionalDocumentFileButton).performClick();
            shadowOf(doc).getNextStartedActivity();
            Run.pick(doc, 2048);
            Activity uploading = Run.next();

            // Closing from the uploading screen only opens the confirmation; no identity is posted
            // before the upload tap.
            uploading.findViewById(ViewIds.passbase_toolbar_close_button).performClick();
            assertTrue(Run.next() instanceof CloseConfirmationScreen);
            assertTrue(flow.server.received("/identities").isEmpty());

            // With the server stopped, the upload tap's requests fail. The longer settle lets them
            // end before the next screen is read.
            flow.server.stop();
            uploading.findViewById(ViewIds.dataTransferAction).performClick();
            Flow.settle(3000);
            Activity next = Run.next();
            assertTrue(next.getClass().getSimpleName(), next instanceof ErrorScreen);
            // A failed upload must not tell the host of a submission.
            assertFalse(host.outcome.getText().toString().startsWith("submitted"));
        }
    }

    @Test
    public void refusedUserRequestSendsNoDocuments() throws Exception {
        try (Flow flow = new Flow(SETTINGS)) {
            Activity doc = additionalDocument(Run.host());
            doc.findViewById(ViewIds.additionalDocumentFileButton).performClick();
            shadowOf(doc).getNextStartedActivity();
            Run.pick(doc, 2048);
            Activity uploading = Run.next();

            // The API now refuses the project's key, so the user request fails with 401.
            SdkGlobals.getSessionConfig().setApiKey("revoked-key");
            // The user post is answered with 401, so the flow goes to the error screen and no
            // identity post follows.
            uploading.findViewById(ViewIds.dataTransferAction).performClick();
            assertTrue(Run.next() instanceof ErrorScreen);
            assertTrue(flow.server.received("/users").stream().anyMatch(r -> r.method().equals("POST") && r.status() == 401));
            assertTrue(flow.server.received("/identities").isEmpty());
        }
    }
}
