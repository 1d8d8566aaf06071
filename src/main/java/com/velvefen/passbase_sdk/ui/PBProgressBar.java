/*
 * Progress bar that picks its progress drawable from the SDK's global theme when built from XML
 * attributes, and in the white theme alone tints the progress with the API customization's main
 * color when one is set.
 */
package com.velvefen.passbase_sdk.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.velvefen.passbase_sdk.DrawableIds;
import com.velvefen.passbase_sdk.capture.Theme;
import com.velvefen.passbase_sdk.config.SdkGlobals;

import kotlin.NoWhenBranchMatchedException;

public final class PBProgressBar extends ProgressBar {
    public PBProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        Theme theme = SdkGlobals.getTheme();
        int progBarId;

        switch (theme) {
            case WHITE:
                progBarId = DrawableIds.PROGRESS_WHITE;
                break;
            case DARK:
                progBarId = DrawableIds.PROGRESS_DARK;
                break;
            // Any theme value other than WHITE or DARK has no drawable, so construction fails
            // instead of showing an unstyled bar.
            default:
                throw new NoWhenBranchMatchedException();
        }

        setProgressDrawable(getContext().getDrawable(progBarId));

        // Only the white theme is tinted with the customized color
        if (SdkGlobals.getTheme() == Theme.WHITE) {
            Number appColorInt = SdkGlobals.getApiCustomization().getMainColor();
            // A null main color leaves the white drawable's own colors untouched.
            if (appColorInt != null) {
                int color = appColorInt.intValue();
                setProgressTintList(ColorStateList.valueOf(color));
            }
        }
    }
}
