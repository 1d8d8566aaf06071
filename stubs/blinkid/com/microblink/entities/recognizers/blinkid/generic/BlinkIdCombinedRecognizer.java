// Stand-in for the unavailable BlinkID SDK class.
package com.microblink.entities.recognizers.blinkid.generic;

import com.microblink.entities.recognizers.Recognizer;

/**
 * Reads the front and the back of an identity document into one result. Without a native
 * recognizer the stand-in hands over the result that the run supplied through setNextResult.
 */
public class BlinkIdCombinedRecognizer extends Recognizer<BlinkIdCombinedRecognizer.Result> {
    private static Result suppliedResult;

    public static void setNextResult(Result result) {
        suppliedResult = result;
    }

    public static boolean hasSuppliedResult() {
        return suppliedResult != null;
    }

    @Override
    public Result g() {
        return suppliedResult != null ? suppliedResult : new Result();
    }

    public static class Result extends BlinkIdRecognizer.Result {
    }
}
