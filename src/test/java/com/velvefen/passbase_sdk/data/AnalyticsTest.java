/*
 * Drives the example host through the SDK's start against a stub server and checks what reaches
 * the server's log intake. Breadcrumbs written to the "sp_log" preferences while settings load are
 * read first. The host's button then starts the flow, and the test polls the server's recorded log
 * events. Every event must carry the project key, SDK version and client information, and the
 * flow-start event must also carry the project's fields and query tags. One event must hold the
 * breadcrumbs joined together, after which the preferences must no longer hold them.
 */
package com.velvefen.passbase_sdk.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.velvefen.example.HostActivity;
import com.velvefen.passbase_sdk.Flow;
import com.velvefen.passbase_sdk.ui.start_screen.StartScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    @Test
    public void eventsReachTheLogIntakeWithTheSessionFieldsAndBreadcrumbsAreKeptThenSent() throws Exception {
        try (Flow flow = new Flow()) {
            HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
            // Lets the settings request and its breadcrumb writes finish before the preferences
            // are read; the lines must be captured now, because they are deleted once sent.
            Flow.settle(3000);
            SharedPreferences crumbs = RuntimeEnvironment.getApplication().getSharedPreferences("sp_log", Context.MODE_PRIVATE);
            List<String> lines = new ArrayList<>();
            for (Object line : crumbs.getAll().values()) {
                lines.add((String) line);
            }
            // Natural string order matters here: the last check expects the sent message to equal
            // these lines in exactly this order, joined by newlines.
            lines.sort(null);
            assertTrue(lines.stream().anyMatch(line -> line.endsWith(" GET /settings features")));

            host.button.performClick();
            Screens.until(StartScreen.class);
            // Polls up to 50 times with 200 ms of settling each, so the step event has about ten
            // seconds to arrive before the assertions run.
            for (int i = 0; i < 50 && flow.server.logEvents().stream().noneMatch(AnalyticsTest::entersStart); i++) {
                Flow.settle(200);
            }
            List<ApiServer.LogEvent> events = flow.server.logEvents();
            for (ApiServer.LogEvent event : events) {
                assertEquals(HostActivity.API_KEY, event.json().get("project_public_api_key"));
                assertTrue(event.json().containsKey("sdk_version") && event.json().containsKey("client_information"));
            }
            ApiServer.LogEvent started = events.stream()
                    .filter(event -> "Verification flow starts".equals(event.json().get("message"))).findFirst().get();
            Map<String, Object> fields = started.json();
            assertEquals(HostActivity.API_KEY, fields.get("project_public_api_key"));
            assertEquals("prj-local-0001", fields.get("project_id"));
            assertEquals("local-project", fields.get("slug"));
            assertTrue(fields.containsKey("verification_session_id"));
            // The source and tags travel as query parameters of the intake request, not inside the
            // JSON body.
            assertEquals("Android", started.query().get("ddsource"));
            assertEquals("env:sandbox", started.query().get("ddtags"));
            assertTrue(events.stream().anyMatch(AnalyticsTest::entersStart));

            // The breadcrumbs of the host's start went out in one event, and were then cleared.
            String sent = String.join("\n", lines);
            assertTrue(events.stream().anyMatch(event -> sent.equals(event.json().get("message"))));
            for (String line : lines) {
                assertFalse(crumbs.getAll().containsValue(line));
            }
        }
    }

    private static boolean entersStart(ApiServer.LogEvent event) {
        return "User enters step: start".equals(event.json().get("message"));
    }
}
