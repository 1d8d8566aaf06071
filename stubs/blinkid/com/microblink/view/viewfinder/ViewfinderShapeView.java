// Stand-in for the unavailable BlinkID SDK class.
package com.microblink.view.viewfinder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Outline of the viewfinder drawn over the camera preview.
 */
public class ViewfinderShapeView extends View {

    public ViewfinderShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
