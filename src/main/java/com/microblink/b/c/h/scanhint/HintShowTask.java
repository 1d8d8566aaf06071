/*
 * Runs the second step of a hint. It asks the owner's viewfinder overlay to hide its message and
 * gives it a callback that makes the hint text visible, skipping that step when there is no hint
 * text.
 */
package com.microblink.b.c.h.scanhint;

import android.view.View;

class HintShowTask implements Runnable {

    final ScanHintView owner;

    HintShowTask( ScanHintView owner ) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.viewfinderOverlay.hideMessage(0 , 500, new Runnable() {
            @Override
            public void run() {
                if (owner.hintText != null){
                    owner.hintText.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
