package com.velvefen.example;

import android.app.Activity;

import com.velvefen.passbase_sdk.Flow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Opens the example host app against the API server stand-in, taps the SDK's button, and prints
 * each screen the SDK opens, up to the first one that waits for the person.
 */
@RunWith(RobolectricTestRunner.class)
public class HostRun {
    @Test
    public void run() throws Exception {
        try (Flow flow = new Flow()) {
            HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
            Flow.settle(3000);
            System.out.println("host: button " + (host.button.isEnabled() ? "shown" : "hidden"));
            host.button.performClick();
            for (int i = 0; i < 10; i++) {
                Flow.settle(2000);
                Flow.advance(4000);
                Activity screen = Flow.next();
                if (screen == null) {
                    break;
                }
                System.out.println("screen: " + screen.getClass().getSimpleName());
            }
            System.out.println("host: " + host.outcome.getText());
        }
    }
}
