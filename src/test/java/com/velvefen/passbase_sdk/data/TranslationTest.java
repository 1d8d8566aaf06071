/*
 * Checks that the start screen shows text from a remote translation file for the picked language,
 * and falls back to the SDK's bundled text otherwise. Each test builds a project directory in a
 * temporary folder and starts a Flow on it. The directory holds the stub server's files plus a
 * strings-de.json with the given content. Picking Deutsch in the language list reopens the start
 * screen, which must fetch the German file exactly once. The language is global, so each test
 * resets it to en in finally.
 */
package com.velvefen.passbase_sdk.data;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import com.velvefen.example.HostActivity;
import com.velvefen.passbase_sdk.Flow;
import com.velvefen.passbase_sdk.ViewIds;
import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.ui.start_screen.StartScreen;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TranslationTest {
    /**
     * JUnit creates and deletes this folder around each test, so the two project copies never
     * meet.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void startScreenShowsTheRemoteTextOfThePickedLanguageElseTheBundledText() throws Exception {
        // The project's files, with a German translation of the start screen's title.
        try (Flow flow = new Flow(project("{\"passbase_start_screen_title\": \"Weise dich aus\"}"))) {
            StartScreen start = startScreen();
            assertEquals(1, flow.server.received("/files/strings-en.json").size());
            assertEquals("Verify your identity", text(start, ViewIds.passbase_start_screen_title));

            pickGerman(start);
            StartScreen refreshed = Screens.until(StartScreen.class);
            assertEquals(1, flow.server.received("/files/strings-de.json").size());
            assertEquals("Weise dich aus", text(refreshed, ViewIds.passbase_start_screen_title));
            // The German file has no subtitle key, so the subtitle keeps the bundled English text.
            assertEquals("It takes about two minutes. Have an identity document ready.",
                    text(refreshed, ViewIds.passbase_start_screen_subtitle));
        } finally {
            SdkGlobals.setLanguage("en");
        }
    }

    @Test
    public void aTruncatedTranslationLeavesTheBundledTextAndTheScreenGoesOn() throws Exception {
        // The body is cut off inside a string, so it is not valid JSON.
        try (Flow flow = new Flow(project("{\"passbase_start_screen_title\": \"Weise"))) {
            pickGerman(startScreen());
            StartScreen refreshed = Screens.until(StartScreen.class);
            assertEquals(1, flow.server.received("/files/strings-de.json").size());
            assertEquals("Verify your identity", text(refreshed, ViewIds.passbase_start_screen_title));
        } finally {
            SdkGlobals.setLanguage("en");
        }
    }

    private Path project(String germanTranslation) throws Exception {
        Path files = folder.getRoot().toPath();
        // Copies every stub server file except the Java sources, so the project and its other
        // files are served from this copy.
        for (File file : new File("stubs/server").listFiles((dir, name) -> !name.endsWith(".java"))) {
            Files.copy(file.toPath(), files.resolve(file.getName()), StandardCopyOption.REPLACE_EXISTING);
        }
        // Written after the copy, so it replaces any strings-de.json among the stub files.
        Files.writeString(files.resolve("strings-de.json"), germanTranslation);
        return files.resolve("project.json");
    }

    private static StartScreen startScreen() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        Flow.settle(3000);
        host.button.performClick();
        return Screens.until(StartScreen.class);
    }

    private static void pickGerman(StartScreen start) {
        ViewGroup list = start.findViewById(ViewIds.passbase_item_select_lang_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matches a row by its name label; contentEquals compares the CharSequence text
            // without converting it first.
            if ("Deutsch".contentEquals(((TextView) list.getChildAt(i).findViewById(ViewIds.passbase_item_lang_name)).getText())) {
                list.getChildAt(i).performClick();
            }
        }
    }

    private static String text(StartScreen screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
