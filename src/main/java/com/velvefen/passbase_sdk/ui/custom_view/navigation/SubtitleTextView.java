package com.velvefen.passbase_sdk.ui.custom_view.navigation;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.velvefen.passbase_sdk.capture.TextRole;
import com.velvefen.passbase_sdk.config.SdkGlobals;

public final class SubtitleTextView extends AppCompatTextView {
    public SubtitleTextView(Context context, AttributeSet attributes) {
        super(context, attributes);
        Typeface typeface = SdkGlobals.getApiCustomization().findFontTypeface(TextRole.SUBTITLE);
        // With no subtitle font configured, use the default family in plain style, unlike title
        // and button.
        if (typeface == null) {
            setTypeface(null, Typeface.NORMAL);
        } else {
            setTypeface(typeface);
        }
    }
}
