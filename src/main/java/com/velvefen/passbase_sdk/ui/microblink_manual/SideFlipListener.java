/*
 * Listener for the side flip's final fade-out. When that ends, it clears the side image's drawable
 * and sets its alpha to 0; start, cancel and repeat do nothing.
 */
package com.velvefen.passbase_sdk.ui.microblink_manual;

import android.animation.Animator;
import android.widget.ImageView;

public final class SideFlipListener implements Animator.AnimatorListener {
    final ImageView sideImage;
    final MicroblinkManualViewImpl viewImpl;

    SideFlipListener(ImageView sideImage, MicroblinkManualViewImpl viewImpl) {
        super();
        this.sideImage = sideImage;
        this.viewImpl = viewImpl;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // getIvSide throws if ivSide is unbound; here it returns the same view that
        // animateSideFlip passed in as sideImage.
        MicroblinkManualViewImpl.getIvSide(this.viewImpl).setImageDrawable(null);
        this.sideImage.setAlpha(0.0F);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
