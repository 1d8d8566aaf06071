package com.velvefen.passbase_sdk.imaging;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.microblink.image.Image;

/**
 * Produces a bitmap whose longer side is at most 1920 pixels, rotated according to which
 * ORIENTATION_ constant image.d() matches.
 */
public class BitmapOrienter {

    private static final int MAXIMUM_DIMENSION = 1920;

    /**
     * Rotates the bitmap of the given image according to its orientation and scales it down
     * if its larger side exceeds {@link #MAXIMUM_DIMENSION}.
     *
     * @param image An image whose bitmap is to be transformed.
     * @return The transformed bitmap, or the image's own bitmap if no transformation was needed.
     */
    public static Bitmap toUprightBitmap(final Image image) {
        // image orientation is valid only if it is not unknown
        Bitmap uprightBitmap = image.b();
        // A null bitmap or ORIENTATION_UNKNOWN returns at once, so even an oversized bitmap is
        // then neither rotated nor scaled.
        if (uprightBitmap == null || image.d() == com.microblink.hardware.i.a.ORIENTATION_UNKNOWN) {
            return uprightBitmap;
        }

        boolean transform = false;
        Matrix matrix = new Matrix();
        int width = uprightBitmap.getWidth();
        int height = uprightBitmap.getHeight();
        // ORIENTATION_LANDSCAPE_RIGHT needs no rotation. Any other known value forces a new
        // bitmap.
        if (image.d() != com.microblink.hardware.i.a.ORIENTATION_LANDSCAPE_RIGHT) {
            transform = true;
            if (image.d() == com.microblink.hardware.i.a.ORIENTATION_LANDSCAPE_LEFT) {
                // rotate for 180 degree
                matrix.postRotate(180.0f, width / 2.0f, width / 2.0f);
            } else if (image.d() == com.microblink.hardware.i.a.ORIENTATION_PORTRAIT) {
                // rotate for 90 degree
                matrix.postRotate(90f, width / 2.0f, width / 2.0f);
            } else if (image.d() == com.microblink.hardware.i.a.ORIENTATION_PORTRAIT_UPSIDE) {
                // rotate for 270 degree
                matrix.postRotate(270f, width / 2.0f, width / 2.0f);
            }
        }

        // The limit is checked on the source size. A 90 or 270 degree turn only swaps the sides,
        // so the longer side stays the same.
        int maxDimension = Math.max(width, height);
        if (maxDimension > MAXIMUM_DIMENSION) {
            // scale the image if its dimensions are too big
            transform = true;
            // Example: a 3840x2160 bitmap gives 1920/3840 = 0.5, so the result is 1920x1080.
            float scaleFactor = ((float) MAXIMUM_DIMENSION) / ((float) maxDimension);
            matrix.postScale(scaleFactor, scaleFactor);
        }

        // With no transform, the image's own bitmap instance is returned rather than a copy.
        if (transform) {
            uprightBitmap = Bitmap.createBitmap(uprightBitmap, 0, 0, uprightBitmap.getWidth(),
                    uprightBitmap.getHeight(), matrix, false);
        }

        return uprightBitmap;
    }
}
