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
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void startScreenShowsTheRemoteTextOfThePickedLanguageElseTheBundledText() throws Exception {
        // The project's files, with a German translation of the start screen's title.
        Path files = folder.getRoot().toPath();
        for (File file : new File("stubs/server").listFiles((dir, name) -> !name.endsWith(".java"))) {
            Files.copy(file.toPath(), files.resolve(file.getName()), StandardCopyOption.REPLACE_EXISTING);
        }
        Files.writeString(files.resolve("strings-de.json"), "{\"passbase_start_screen_title\": \"Weise dich aus\"}");
        try (Flow flow = new Flow(files.resolve("project.json"))) {
            HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
            Flow.settle(3000);
            host.button.performClick();
            StartScreen start = Screens.until(StartScreen.class);
            assertEquals(1, flow.server.received("/files/strings-en.json").size());
            assertEquals("Verify your identity", text(start, ViewIds.passbase_start_screen_title));

            ViewGroup list = start.findViewById(ViewIds.passbase_item_select_lang_list);
            for (int i = 0; i < list.getChildCount(); i++) {
                if ("Deutsch".contentEquals(((TextView) list.getChildAt(i).findViewById(ViewIds.passbase_item_lang_name)).getText())) {
                    list.getChildAt(i).performClick();
                }
            }
            StartScreen refreshed = Screens.until(StartScreen.class);
            assertEquals(1, flow.server.received("/files/strings-de.json").size());
            assertEquals("Weise dich aus", text(refreshed, ViewIds.passbase_start_screen_title));
            assertEquals("It takes about two minutes. Have an identity document ready.",
                    text(refreshed, ViewIds.passbase_start_screen_subtitle));
        } finally {
            SdkGlobals.setLanguage("en");
        }
    }

    private static String text(StartScreen screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
