/*
 * Runs the first step of a hint, posted by ScanHintView. It hides the hint text and shows the
 * message and its icon in the viewfinder overlay. It then loads the label and its icon into the
 * still hidden hint text, which HintShowTask reveals later.
 */
package com.microblink.b.c.h.scanhint;

import android.graphics.drawable.Drawable;
import android.view.View;

class HintTextUpdater implements Runnable {

    final ScanHintView owner;
    final String message;
    final Drawable messageIcon;
    final String label;
    final Drawable labelIcon;

    HintTextUpdater( ScanHintView owner, String message, Drawable messageIcon, String label,
            Drawable labelIcon ) {
        this.owner = owner;
        this.message = message;
        this.messageIcon = messageIcon;
        this.label = label;
        this.labelIcon = labelIcon;
    }

    @Override
    public void run() {
        // Needs hintText from the owner's createView.
        owner.hintText.setVisibility( View.INVISIBLE );
        if (owner.viewfinderOverlay != null) {
            owner.viewfinderOverlay.showMessage(message, messageIcon, com.microblink.R.color.viewfinder_message);
        }
        owner.hintText.setText(label);
        owner.hintText.setCompoundDrawablesWithIntrinsicBounds(null, null, labelIcon, null);
    }
}
