/*
 * Runnable that sets the given image view to the back-side scan drawable; animateSideFlip posts it
 * 500 ms into the flip.
 */
package com.velvefen.passbase_sdk.ui.microblink_manual;

import android.widget.ImageView;

import com.velvefen.passbase_sdk.DrawableIds;

final class BackSideImageTask implements Runnable {
    final ImageView sideImage;

    BackSideImageTask(ImageView sideImage) {
        super();
        this.sideImage = sideImage;
    }

    @Override
    public final void run() {
        this.sideImage.setImageResource(DrawableIds.ic_scan_side_back);
    }
}
