/*
 * Checks the reusable resources step, where the person ticks stored documents to reuse. Each test
 * reaches IdentityDocumentCheckScreen with one resource row, sets its checkbox and taps the
 * action. It then reads what the test server received at /identities/permit_resources and which
 * screen starts next. Unticked, no request is sent; ticked, one request carries the resource id,
 * and the server's answer decides between the error screen and the next step.
 */
package com.velvefen.passbase_sdk.screens2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.velvefen.passbase_sdk.Flow;
import com.velvefen.passbase_sdk.ViewIds;
import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.ui.additional_document_verification.AdditionalDocumentVerificationScreen;
import com.velvefen.passbase_sdk.ui.error.ErrorScreen;
import com.velvefen.passbase_sdk.ui.reusable_resource.IdentityDocumentCheckScreen;

import java.nio.file.Path;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.velvefen.example.HostActivity;

import stubs.server.ApiServer;

/** The reusable resources step: the person's selection and what it leads to. */
@RunWith(RobolectricTestRunner.class)
public class ReusableTest {
    private static final Path SETTINGS = Path.of("src/test/resources/screens2/reusable.json");

    private static Activity reusable() {
        Activity screen = Run.email(Run.begin(Run.host()), "ann@example.com");
        assertTrue(screen instanceof IdentityDocumentCheckScreen);
        return screen;
    }

    /**
     * The list must hold exactly one row, and its checkbox sets whether that resource is reused.
     */
    private static CheckBox box(Activity screen) {
        LinearLayout rows = screen.findViewById(ViewIds.REUSABLE_RESOURCE_LIST);
        assertEquals(1, rows.getChildCount());
        return rows.getChildAt(0).findViewById(ViewIds.CHECK_BOX);
    }

    @Test
    public void nothingTickedOpensTheNextStep() throws Exception {
        try (Flow flow = new Flow(SETTINGS)) {
            Activity screen = reusable();
            CheckBox box = box(screen);
            // The box's first state is not assumed: a click flips it only when needed.
            if (box.isChecked()) box.performClick();
            screen.findViewById(ViewIds.REUSABLE_RESOURCE_ACTION).performClick();
            assertTrue(Run.next() instanceof AdditionalDocumentVerificationScreen);
            // With nothing ticked, the step makes no request to the server.
            assertTrue(flow.server.received("/identities/permit_resources").isEmpty());
        }
    }

    @Test
    public void tickedResourceIsSentAndARefusalOpensTheErrorScreen() throws Exception {
        try (Flow flow = new Flow(SETTINGS)) {
            Activity screen = reusable();
            CheckBox box = box(screen);
            if (!box.isChecked()) box.performClick();
            screen.findViewById(ViewIds.REUSABLE_RESOURCE_ACTION).performClick();
            // 2000 ms let the request reach the server and the answer come back before anything is
            // read.
            Flow.settle(2000);
            List<ApiServer.Received> sent = flow.server.received("/identities/permit_resources");
            assertEquals(1, sent.size());
            // The request names the ticked resource in its reused_resources field, once.
            assertEquals(List.of("res-passport-1"), sent.get(0).fields("reused_resources"));
            // The server knows no identity for this person yet and refuses the request.
            assertTrue(Run.next() instanceof ErrorScreen);
        }
    }

    @Test
    public void permittedResourceReplacesTheRestOfTheSteps() throws Exception {
        try (Flow flow = new Flow(Path.of("src/test/resources/screens2/permit.json"))) {
            // A passport stored by an earlier verification; the host hands over the person's e-mail.
            post(flow, "/identities", new MultipartBody.Builder().addFormDataPart("user_email", "ann@example.com")
                    .addFormDataPart("resources[][type]", "PASSPORT")
                    .addFormDataPart("resources[][resource_files][][file]", "front.png",
                            RequestBody.create(new byte[]{1, 2, 3}, MediaType.get("image/png"))));
            // The server gave the posted passport an id of its own, and the permit request must
            // carry exactly that id.
            String stored = flow.server.identities().get(0).resources.get(0).id();
            // A client id set before begin makes the flow skip the email step, as the screen check
            // below shows.
            SdkGlobals.getSessionConfig().setClientId("ann@example.com");
            // The known e-mail skips the email step.
            Activity screen = Run.begin(Run.host());
            assertTrue(screen instanceof IdentityDocumentCheckScreen);
            CheckBox box = box(screen);
            if (!box.isChecked()) box.performClick();
            screen.findViewById(ViewIds.REUSABLE_RESOURCE_ACTION).performClick();
            Flow.settle(2000);
            List<ApiServer.Received> sent = flow.server.received("/identities/permit_resources");
            assertEquals(1, sent.size());
            assertEquals(List.of(stored), sent.get(0).fields("reused_resources"));
            // Unlike the refused request in the test above, this one is accepted with 200.
            assertEquals(200, sent.get(0).status());
            // The reused passport covers the document step that came next; the server's steps go on
            // with the address.
            assertTrue(Run.next() instanceof AdditionalDocumentVerificationScreen);
        } finally {
            // Cleared even when an assertion fails, since this class has no @After reset, so the
            // client id set above does not reach later tests.
            SdkGlobals.getSessionConfig().setClientId(null);
        }
    }

    /**
     * Posts a multipart form to the test server with the host's API key and asserts a 200 answer;
     * try-with-resources closes the response.
     */
    private static void post(Flow flow, String path, MultipartBody.Builder body) throws Exception {
        Request request = new Request.Builder().url(flow.server.baseUrl() + path)
                .header("X-API-KEY", HostActivity.API_KEY).post(body.setType(MultipartBody.FORM).build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertEquals(200, response.code());
        }
    }
}
