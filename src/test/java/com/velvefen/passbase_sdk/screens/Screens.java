package com.velvefen.passbase_sdk.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.velvefen.example.HostActivity;
import com.velvefen.passbase_sdk.Flow;
import com.velvefen.passbase_sdk.config.SdkGlobals;

/** Runs the host app into the SDK's screens for the screen tests. */
final class Screens {
    private Screens() {
    }

    /** The stand-in project's settings with only the given steps ("step" or "step:TYPE,TYPE"). */
    static Path settings(String... steps) throws IOException {
        Path dir = Files.createTempDirectory("screens");
        for (String file : List.of("logo.png", "DejaVuSansMono.ttf", "strings-en.json", "strings-de.json")) {
            Files.copy(Path.of("stubs/server", file), dir.resolve(file));
        }
        List<String> list = new ArrayList<>();
        for (String step : steps) {
            String[] parts = step.split(":");
            String types = parts.length > 1 ? "[\"" + parts[1].replace(",", "\",\"") + "\"]" : "null";
            list.add("{\"step\": \"" + parts[0] + "\", \"resource_types\": " + types + "}");
        }
        String text = Files.readString(Path.of("stubs/server/project.json"))
                .replaceAll("(?s)\"verification_steps\": \\[.*\\]", "\"verification_steps\": [" + String.join(", ", list) + "]");
        Files.writeString(dir.resolve("project.json"), text);
        return dir.resolve("project.json");
    }

    /** Opens the host app and taps the SDK's button. */
    static HostActivity begin() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        Flow.settle(1500);
        host.button.performClick();
        return host;
    }

    /** Waits for the next screen the SDK starts and opens it; it must be of the given type. */
    static <T extends Activity> T open(Class<T> type) {
        for (int i = 0; i < 12; i++) {
            Flow.settle(300);
            Activity screen = Flow.next();
            if (screen != null) {
                assertEquals(type, screen.getClass());
                return type.cast(screen);
            }
            Flow.advance(1000);
        }
        fail("no screen opened, expected " + type.getSimpleName());
        return null;
    }

    /** The next started screen's intent, without opening it, or null. */
    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        Flow.settle(300);
    }

    /** The rows of a list view whose text view with the given id shows the text. */
    static List<View> rows(ViewGroup list, int textId, String text) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(textId);
            if (name != null && name.getText().toString().equals(text)) rows.add(list.getChildAt(i));
        }
        return rows;
    }

    static void reset() {
        SdkGlobals.setLanguage("en");
        SdkGlobals.getSessionConfig().setClientId(null);
    }
}
