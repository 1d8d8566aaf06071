// Stand-in for the unavailable BlinkID SDK class.
package com.microblink.entities.recognizers.successframe;

import android.graphics.Bitmap;

import com.microblink.entities.recognizers.Recognizer;
import com.microblink.hardware.i.a;
import com.microblink.image.Image;

/**
 * Wraps another recognizer and keeps the camera frame on which it succeeded. Without a camera the
 * stand-in hands over the frame that the run supplied through setSuccessFrame.
 */
public class SuccessFrameGrabberRecognizer extends Recognizer<SuccessFrameGrabberRecognizer.Result> {
    private static Bitmap successFrame;
    private final Recognizer slaveRecognizer;

    public SuccessFrameGrabberRecognizer(Recognizer slaveRecognizer) {
        this.slaveRecognizer = slaveRecognizer;
    }

    public static void setSuccessFrame(Bitmap frame) {
        successFrame = frame;
    }

    /**
     * The wrapped recognizer.
     */
    public Recognizer F() {
        return this.slaveRecognizer;
    }

    @Override
    public Result g() {
        return new Result(new Image(successFrame, a.ORIENTATION_LANDSCAPE_RIGHT));
    }

    public static class Result extends Recognizer.Result {
        private final Image successFrame;

        Result(Image successFrame) {
            this.successFrame = successFrame;
        }

        /**
         * The success frame.
         */
        public Image N() {
            return this.successFrame;
        }
    }
}
