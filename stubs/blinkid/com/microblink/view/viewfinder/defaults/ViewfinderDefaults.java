// Stand-in for the unavailable BlinkID SDK class.
package com.microblink.view.viewfinder.defaults;

import com.microblink.view.recognition.RecognizerRunnerView;

public final class ViewfinderDefaults {

    private ViewfinderDefaults() {
    }

    /**
     * The stand-in draws no viewfinder of its own, so there is nothing to apply.
     */
    public static void apply(RecognizerRunnerView recognizerRunnerView, ViewfinderDefaultsPreset preset) {
    }
}
