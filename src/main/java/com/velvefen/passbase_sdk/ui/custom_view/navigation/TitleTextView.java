package com.velvefen.passbase_sdk.ui.custom_view.navigation;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.velvefen.passbase_sdk.capture.TextRole;
import com.velvefen.passbase_sdk.config.SdkGlobals;

public final class TitleTextView extends AppCompatTextView {
    public TitleTextView(Context context, AttributeSet attributes) {
        super(context, attributes);
        Typeface typeface = SdkGlobals.getApiCustomization().findFontTypeface(TextRole.TITLE);
        // With no title font configured, fall back to the default family in bold, as the button
        // does.
        if (typeface == null) {
            setTypeface(null, Typeface.BOLD);
        } else {
            setTypeface(typeface);
        }
    }
}
