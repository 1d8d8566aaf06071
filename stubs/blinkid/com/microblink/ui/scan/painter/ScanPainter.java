// Stand-in for the unavailable BlinkID SDK class.
package com.microblink.ui.scan.painter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.microblink.view.recognition.RecognizerRunnerView;

/**
 * Shows the scan icon of an overlay.
 */
public class ScanPainter {

    public ScanPainter() {
    }

    public void bind(ImageView imageView, RecognizerRunnerView recognizerRunnerView, Drawable firstIcon, Drawable secondIcon) {
        if (imageView != null) {
            imageView.setImageDrawable(firstIcon);
        }
    }
}
