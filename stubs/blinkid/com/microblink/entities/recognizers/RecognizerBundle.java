// Stand-in for the unavailable BlinkID SDK class.
package com.microblink.entities.recognizers;

public class RecognizerBundle {
    private final Recognizer[] recognizers;

    public RecognizerBundle(Recognizer... recognizers) {
        this.recognizers = recognizers;
    }
}
