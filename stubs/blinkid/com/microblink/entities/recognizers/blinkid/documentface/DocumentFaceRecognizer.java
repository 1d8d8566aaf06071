// Stand-in for the unavailable BlinkID SDK class.
package com.microblink.entities.recognizers.blinkid.documentface;

import android.graphics.RectF;

import com.microblink.entities.recognizers.Recognizer;

/**
 * Finds the document and the face photo on it.
 */
public class DocumentFaceRecognizer extends Recognizer<DocumentFaceRecognizer.Result> {

    @Override
    public Result g() {
        return new Result();
    }

    public static class Result extends Recognizer.Result {
        public RectF documentLocation = new RectF();
        public RectF faceLocation = new RectF();

        public RectF N() {
            return this.documentLocation;
        }

        public RectF T() {
            return this.faceLocation;
        }
    }
}
