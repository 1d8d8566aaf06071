package com.velvefen.passbase_sdk.data;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.velvefen.passbase_sdk.Flow;

import org.robolectric.RuntimeEnvironment;

/** Lets the flow run on, opening each started screen, until one of the given type is started. */
final class Screens {
    private Screens() {
    }

    static <T extends Activity> T until(Class<T> type) {
        started(type);
        return type.cast(Flow.next());
    }

    /** The intent that starts the screen, which is left unopened. */
    static Intent started(Class<? extends Activity> type) {
        for (int i = 0; i < 8; i++) {
            Flow.settle(1500);
            Flow.advance(4000);
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null) {
                if (intent.getComponent().getClassName().equals(type.getName())) {
                    return intent;
                }
                Flow.next();
            }
        }
        throw new AssertionError(type.getSimpleName() + " was not started");
    }
}
