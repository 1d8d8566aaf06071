/*
 * Checks how the SDK routes a person whom the stub server already knows by e-mail. Each test first
 * seeds the server with an earlier verification by posting multipart forms straight to it over
 * OkHttp. It then sets the client id to that e-mail and starts the host. With both a passport and
 * a selfie video on record, the flow goes to liveness re-authentication; with only a passport, it
 * reaches the start screen and offers the stored passport. The client id lives in the SDK's global
 * session config, so each test clears it in finally.
 */
package com.velvefen.passbase_sdk.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.velvefen.example.HostActivity;
import com.velvefen.passbase_sdk.Flow;
import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.ui.liveness_check.LivenessScreen;
import com.velvefen.passbase_sdk.ui.start_screen.StartScreen;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ReturningPersonTest {
    private static final String EMAIL = "returning@example.org";

    @Test
    public void knownPersonWithDocumentAndSelfieIsSentToReauthentication() throws Exception {
        try (Flow flow = new Flow()) {
            // An earlier verification of this person: a passport, then a selfie video.
            postPassport(flow);
            post(flow, "/users", new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("email", EMAIL)
                    .addFormDataPart("face_video", "face.mp4",
                            RequestBody.create(new byte[]{4, 5, 6}, MediaType.get("video/mp4"))));
            // The host hands over the e-mail it already knows.
            SdkGlobals.getSessionConfig().setClientId(EMAIL);

            HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
            Flow.settle(3000);
            host.button.performClick();
            // started() returns the liveness screen's intent without opening it, so its extras can
            // be read here.
            Intent liveness = Screens.started(LivenessScreen.class);

            // The SDK looks the person up with a GET on /users and passes the e-mail as a query
            // parameter; the filter skips the seeding POST to the same path.
            ApiServer.Received check = flow.server.received("/users").stream()
                    .filter(request -> request.method().equals("GET")).findFirst().get();
            assertEquals(EMAIL, check.query().get("email"));
            assertTrue(liveness.getBooleanExtra("liveness_check_reauth", false));
            assertTrue(SdkGlobals.getRouter().isReauth());
        } finally {
            SdkGlobals.getSessionConfig().setClientId(null);
        }
    }

    @Test
    public void knownPersonWithoutSelfieGoesThroughTheStepsTheServerGives() throws Exception {
        try (Flow flow = new Flow()) {
            postPassport(flow);
            SdkGlobals.getSessionConfig().setClientId(EMAIL);
            HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
            Flow.settle(3000);
            host.button.performClick();
            Screens.until(StartScreen.class);
            // Without a stored selfie, the same known e-mail does not switch the router to
            // re-authentication.
            assertFalse(SdkGlobals.getRouter().isReauth());
            // The stored passport is offered for reuse.
            assertEquals(Boolean.TRUE, SdkGlobals.getRouter().isReusableStepExist());
        } finally {
            SdkGlobals.getSessionConfig().setClientId(null);
        }
    }

    private static void postPassport(Flow flow) throws Exception {
        // The bracketed field names describe one PASSPORT resource that holds page 1 as a document
        // image.
        post(flow, "/identities", new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("user_email", EMAIL)
                .addFormDataPart("resources[][type]", "PASSPORT")
                .addFormDataPart("resources[][resource_files][][page]", "1")
                .addFormDataPart("resources[][resource_files][][type]", "document_image")
                .addFormDataPart("resources[][resource_files][][file]", "front.png",
                        RequestBody.create(new byte[]{1, 2, 3}, MediaType.get("image/png"))));
    }

    private static void post(Flow flow, String path, MultipartBody.Builder body) throws Exception {
        Request request = new Request.Builder().url(flow.server.baseUrl() + path)
                .header("X-API-KEY", HostActivity.API_KEY).post(body.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertEquals(200, response.code());
        }
    }
}
