package com.velvefen.passbase_sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.IOException;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.velvefen.example.HostActivity;
import com.velvefen.passbase_sdk.config.SdkGlobals;

import stubs.server.ApiServer;

/**
 * Runs the SDK as a host app does, against the API server stand-in on this machine: opens each
 * screen the SDK starts, and lets the main looper and the network calls run.
 */
public final class Flow implements AutoCloseable {
    public final ApiServer server;

    public Flow() throws IOException {
        this(Path.of("stubs/server/project.json"));
    }

    public Flow(Path settings) throws IOException {
        this(settings, Path.of("stubs/server/challenges.json"));
    }

    /** Serves the liveness challenges of the given file. */
    public Flow(Path settings, Path challenges) throws IOException {
        server = ApiServer.start(0, List.of(HostActivity.API_KEY), settings, challenges);
        System.setProperty("sdk.api.url", server.baseUrl());
        System.setProperty("sdk.log.url", server.baseUrl() + "/v1/input/token/");
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
    }

    /** Lets the main looper run, for up to the given real time, until nothing is left to do now. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the main looper's clock on, running what was posted for that time. */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens the next screen that was started, or returns null when none was. */
    @SuppressWarnings("unchecked")
    public static Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void close() {
        server.stop();
        // An e-mail that a test gave as the host's belongs to that run only.
        SdkGlobals.getSessionConfig().setClientId(null);
    }
}
