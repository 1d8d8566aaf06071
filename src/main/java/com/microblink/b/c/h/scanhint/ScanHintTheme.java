/*
 * Loads seven overlay drawables from the ScanHintOverlay styleable, handing the caller's theme and
 * ScanHintOverlayTheme to the base theme. ScanHintView uses each one: the title and subtitle icons
 * for the painter, the close icon for the back button, the flash and help icons for the initial
 * hint, and the torch and back icons for the next hint.
 */
package com.microblink.b.c.h.scanhint;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.microblink.R;

/**
 * Reads the drawables used by the scan hint overlay from its theme.
 */
class ScanHintTheme extends com.microblink.ui.scan.BaseTheme {

    final Drawable titleIcon;
    final Drawable subtitleIcon;
    final Drawable closeIcon;
    final Drawable flashIcon;
    final Drawable torchIcon;
    final Drawable helpIcon;
    final Drawable backIcon;

    ScanHintTheme( Context context, int theme ) {
        super( context, theme, R.style.ScanHintOverlayTheme );

        this.titleIcon = loadDrawable( R.styleable.ScanHintOverlay_titleIcon );
        this.subtitleIcon = loadDrawable( R.styleable.ScanHintOverlay_subtitleIcon );
        this.closeIcon = loadDrawable( R.styleable.ScanHintOverlay_closeIcon );
        this.flashIcon = loadDrawable( R.styleable.ScanHintOverlay_flashIcon );
        this.torchIcon = loadDrawable( R.styleable.ScanHintOverlay_torchIcon );
        this.helpIcon = loadDrawable( R.styleable.ScanHintOverlay_helpIcon );
        this.backIcon = loadDrawable( R.styleable.ScanHintOverlay_backIcon );

    }

    @Override
    protected int[] getAttributes() {
        return R.styleable.ScanHintOverlay;
    }
}
