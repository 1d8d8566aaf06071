// Stand-in for the unavailable BlinkID SDK class.
package com.microblink.image;

import android.graphics.Bitmap;

import com.microblink.hardware.i.a;

public class Image {
    private final Bitmap bitmap;
    private final a orientation;

    public Image(Bitmap bitmap, a orientation) {
        this.bitmap = bitmap;
        this.orientation = orientation;
    }

    /**
     * The image as a bitmap, or null.
     */
    public Bitmap b() {
        return this.bitmap;
    }

    /**
     * The orientation of the image.
     */
    public a d() {
        return this.orientation;
    }
}
