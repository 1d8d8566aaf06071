// Stand-in for the unavailable BlinkID SDK class.
package com.microblink.entities.recognizers;

public abstract class Recognizer<R extends Recognizer.Result> {

    /**
     * The result of the last recognition.
     */
    public abstract R g();

    public abstract static class Result {
    }
}
