// Stand-in for the unavailable BlinkID SDK class.
package com.microblink.view.viewfinder.overlay;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.microblink.view.viewfinder.ViewfinderShapeView;

/**
 * Shows a message with an icon inside the viewfinder.
 */
public class ViewfinderOverlay {
    private final ViewfinderShapeView shapeView;
    private final TextView messageView;
    private final ImageView imageView;

    public ViewfinderOverlay(ViewfinderShapeView shapeView, TextView messageView, ImageView imageView) {
        this.shapeView = shapeView;
        this.messageView = messageView;
        this.imageView = imageView;
    }

    public void showMessage(String message, Drawable icon, int colorRes) {
        this.messageView.setText(message);
        this.messageView.setTextColor(this.messageView.getContext().getResources().getColor(colorRes));
        this.messageView.setAlpha(1.0F);
        this.messageView.setVisibility(View.VISIBLE);
        this.imageView.setImageDrawable(icon);
        this.imageView.setAlpha(1.0F);
        this.imageView.setVisibility(View.VISIBLE);
    }

    /**
     * Fades the message and its icon out after startDelay ms over duration ms, then runs onHidden.
     */
    public void hideMessage(int startDelay, int duration, final Runnable onHidden) {
        this.imageView.animate().alpha(0.0F).setStartDelay(startDelay).setDuration(duration).start();
        this.messageView.animate().alpha(0.0F).setStartDelay(startDelay).setDuration(duration).withEndAction(new Runnable() {
            @Override
            public void run() {
                messageView.setVisibility(View.INVISIBLE);
                imageView.setVisibility(View.INVISIBLE);
                onHidden.run();
            }
        }).start();
    }
}
