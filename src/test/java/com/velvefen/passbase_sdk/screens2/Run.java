package com.velvefen.passbase_sdk.screens2;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.velvefen.example.HostActivity;
import com.velvefen.passbase_sdk.Flow;
import com.velvefen.passbase_sdk.ViewIds;
import com.velvefen.passbase_sdk.ui.animation_screen.AnimationScreen;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;

import org.robolectric.Robolectric;

/** Steps of a person's run shared by this area's tests. */
final class Run {
    private Run() {
    }

    static HostActivity host() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        Flow.settle(3000);
        return host;
    }

    /** Taps the host's button and opens screens until the first step's screen. */
    static Activity begin(HostActivity host) {
        host.button.performClick();
        for (int i = 0; i < 10; i++) {
            Flow.settle(1000);
            Flow.advance(4000);
            Activity screen = Flow.next();
            if (screen != null && !(screen instanceof AnimationScreen)) {
                return screen;
            }
        }
        throw new AssertionError("no step screen opened");
    }

    /** Lets the started work run and opens the screen it started. */
    static Activity next() {
        Flow.settle(1500);
        Flow.advance(1500);
        Activity screen = Flow.next();
        assertNotNull("a screen should have opened", screen);
        return screen;
    }

    /** Types the email on the email screen and continues. */
    static Activity email(Activity emailScreen, String email) {
        ((EditText) emailScreen.findViewById(ViewIds.EMAIL_EDIT)).setText(email);
        emailScreen.findViewById(ViewIds.CONTINUE_BUTTON).performClick();
        return next();
    }

    /** A picked image file of the given size, handed back as the picker's answer. */
    static void pick(Activity screen, long size) throws IOException {
        File file = Files.createTempFile(Path.of(screen.getCacheDir().getPath()), "pick", ".png").toFile();
        try (RandomAccessFile data = new RandomAccessFile(file, "rw")) {
            data.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
            data.setLength(size);
        }
        shadowOf(screen).callOnActivityResult(1010, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }
}
