// Stand-in for the unavailable BlinkID SDK class.
package com.microblink.ui.scan;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

/**
 * Reads overlay attributes from the given theme, or from the default style when the theme is 0.
 */
public abstract class BaseTheme {
    private final Context context;
    private final int style;

    public BaseTheme(Context context, int theme, int defaultStyle) {
        this.context = context;
        this.style = theme != 0 ? theme : defaultStyle;
    }

    protected abstract int[] getAttributes();

    protected Drawable loadDrawable(int index) {
        TypedArray attributes = this.context.obtainStyledAttributes(this.style, this.getAttributes());
        Drawable drawable = attributes.getDrawable(index);
        attributes.recycle();
        return drawable;
    }
}
