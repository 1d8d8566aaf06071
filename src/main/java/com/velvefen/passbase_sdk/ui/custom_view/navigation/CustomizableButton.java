package com.velvefen.passbase_sdk.ui.custom_view.navigation;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.velvefen.passbase_sdk.capture.TextRole;
import com.velvefen.passbase_sdk.config.SdkGlobals;

public final class CustomizableButton extends AppCompatButton {
    public CustomizableButton(Context context, AttributeSet attributes) {
        super(context, attributes);
        Typeface typeface = SdkGlobals.getApiCustomization().findFontTypeface(TextRole.BUTTON);
        // With no button font in the API customization, fall back to the default family in bold.
        if (typeface == null) {
            setTypeface(null, Typeface.BOLD);
        } else {
            setTypeface(typeface);
        }
    }
}
