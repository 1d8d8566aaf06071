/*
 * Checks that the SDK fetches the project settings when the host starts, turns them into the
 * global customization and keeps what it needs. The first test compares the project's values, then
 * checks the downloaded font files and the logo once the start screen opens. The second test runs
 * once against a working server to fill the cache. It then runs against a server that refuses the
 * key and expects the cached settings to serve until the flow ends on the error screen.
 */
package com.velvefen.passbase_sdk.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;

import com.velvefen.example.HostActivity;
import com.velvefen.passbase_sdk.Flow;
import com.velvefen.passbase_sdk.ViewIds;
import com.velvefen.passbase_sdk.config.APICustomization;
import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.ui.error.ErrorScreen;
import com.velvefen.passbase_sdk.ui.start_screen.StartScreen;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsLoadTest {
    private static final List<String> COUNTRIES = List.of("DE", "AT", "CH", "FR", "GB", "US");

    @Test
    public void settingsLoadAtStartAndGiveCustomizationFontsLogoAndSteps() throws Exception {
        try (Flow flow = new Flow()) {
            HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
            Flow.settle(3000);
            // The first /settings request must carry the host's key in the X-API-KEY header.
            assertEquals(HostActivity.API_KEY, flow.server.received("/settings").get(0).header("X-API-KEY"));
            assertTrue(host.button.isEnabled());
            APICustomization customization = SdkGlobals.getApiCustomization();
            assertEquals(COUNTRIES, customization.getAcceptedCountries());
            assertEquals(Integer.valueOf(Color.parseColor("#1C537F")), customization.getMainColor());
            assertEquals(Integer.valueOf(Color.rgb(33, 196, 190)), customization.getButtonColor());
            assertEquals(Integer.valueOf(Color.parseColor("#21C4BE")), customization.getAnimationColor());
            assertEquals(flow.server.baseUrl() + "/files/logo.png", customization.getLogoUrl());
            assertEquals(3, customization.getFontAssets().size());

            host.button.performClick();
            Screens.until(StartScreen.class);
            Application app = RuntimeEnvironment.getApplication();
            // All three font assets point at the same stub font, so each cached copy
            // fonts/DejaVuSansMono_<index> must have that file's length.
            long fontSize = Files.size(Path.of("stubs/server/DejaVuSansMono.ttf"));
            for (int i = 0; i < 3; i++) {
                assertEquals(fontSize, new File(app.getCacheDir(), "fonts/DejaVuSansMono_" + i).length());
                assertTrue(customization.getFontAssets().get(i).getTypeface() != null);
            }
            assertEquals(1, flow.server.received("/files/logo.png").size());
        }
    }

    @Test
    public void cachedSettingsServeWhenTheServerFailsAndTheFlowEndsOnTheErrorScreen() throws Exception {
        String logoUrl;
        try (Flow flow = new Flow()) {
            Robolectric.buildActivity(HostActivity.class).setup();
            Flow.settle(3000);
            logoUrl = flow.server.baseUrl() + "/files/logo.png";
        }
        // A new start of the app, against a server that refuses the key.
        SdkGlobals.apiCustomization = new APICustomization();
        // With the in-memory customization cleared just above, the countries and logo asserted
        // below can only come from what the first run stored; this server accepts only
        // another-key.
        ApiServer refusing = ApiServer.start(0, List.of("another-key"), Path.of("stubs/server/project.json"), null);
        // The sdk.api.url system property sends the SDK's requests to the refusing server.
        System.setProperty("sdk.api.url", refusing.baseUrl());
        try {
            HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
            Flow.settle(3000);
            // A 401 on settings must not stop the start: the cached customization is used and the
            // button stays enabled.
            assertEquals(401, refusing.received("/settings").get(0).status());
            assertEquals(COUNTRIES, SdkGlobals.getApiCustomization().getAcceptedCountries());
            assertEquals(logoUrl, SdkGlobals.getApiCustomization().getLogoUrl());
            assertTrue(host.button.isEnabled());

            host.button.performClick();
            ErrorScreen error = Screens.until(ErrorScreen.class);
            // The error screen's action button ends the flow, and the host then shows the outcome
            // failed.
            error.findViewById(ViewIds.actionBtn).performClick();
            Flow.settle(500);
            assertEquals("failed", host.outcome.getText().toString());
        } finally {
            refusing.stop();
        }
    }
}
