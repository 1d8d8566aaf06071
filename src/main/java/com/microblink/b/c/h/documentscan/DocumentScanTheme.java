/*
 * Loads the three drawables of the document scan overlay from the DocumentScanOverlay styleable.
 * It hands the caller's theme and DocumentScanOverlayTheme to the base theme.
 * DocumentScanViewProvider uses the back icon for its back button and the top and bottom icons for
 * its painter.
 */
package com.microblink.b.c.h.documentscan;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.microblink.R;

/**
 * Reads the drawables used by the document scan overlay from its theme.
 */
class DocumentScanTheme extends com.microblink.ui.scan.BaseTheme {

    final Drawable topIcon;
    final Drawable bottomIcon;
    final Drawable backIcon;

    DocumentScanTheme( Context context, int themeId ) {
        super( context, themeId, R.style.DocumentScanOverlayTheme );

        this.topIcon = loadDrawable( R.styleable.DocumentScanOverlay_topIcon );
        this.bottomIcon = loadDrawable( R.styleable.DocumentScanOverlay_bottomIcon );
        this.backIcon = loadDrawable( R.styleable.DocumentScanOverlay_backIcon );
    }

    @Override
    protected int[] getAttributes() {
        return R.styleable.DocumentScanOverlay;
    }
}
