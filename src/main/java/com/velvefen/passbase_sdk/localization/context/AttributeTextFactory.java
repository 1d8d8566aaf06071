/*
 * Layout inflater factory that delegates view creation to another factory, then sets the view's
 * text again. For a TextView it sets the text from its android:text attribute, and for an EditText
 * the hint from android:hint. String resource references are read through the inflating context's
 * getString, so a localized context can supply remote texts. WidgetInflater installs it around any
 * factory set on it.
 */
package com.velvefen.passbase_sdk.localization.context;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

public final class AttributeTextFactory implements LayoutInflater.Factory2 {
    private final LayoutInflater.Factory2 origin;

    public AttributeTextFactory(LayoutInflater.Factory2 factory) {
        Intrinsics.checkNotNullParameter(factory, "origin");
        this.origin = factory;
    }

    // Reads an android: attribute, resolving string resources through the given context.
    private final String resolveAttribute(Context context, String name, AttributeSet set) {
        String value;
        try {
            // getIdentifier returns 0 for an unknown name. That makes getResourceEntryName throw
            // NotFoundException, so the method returns the literal res_not_found.
            int identifier = context.getResources().getIdentifier(name, "attr", "android");
            String resourceEntryName = context.getResources().getResourceEntryName(identifier);
            int attributeResourceValue = set.getAttributeResourceValue("http://schemas.android.com/apk/res/android", resourceEntryName, -1);
            // A positive resource id, such as one from @string/title, is resolved via
            // context.getString. A literal value is returned as written, or null if the attribute
            // is absent.
            value = attributeResourceValue > 0 ? context.getString(attributeResourceValue) : set.getAttributeValue("http://schemas.android.com/apk/res/android", resourceEntryName);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            value = "res_not_found";
        }
        return value;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet set) {
        Intrinsics.checkNotNullParameter(name, "p1");
        Intrinsics.checkNotNullParameter(context, "p2");
        Intrinsics.checkNotNullParameter(set, "p3");
        View view = origin.onCreateView(parent, name, context, set);
        // EditText is checked first because it is a TextView subclass; its hint is resolved
        // instead of its text. A null view from origin matches neither branch and is returned
        // unchanged.
        if (view instanceof EditText) {
            EditText editText = (EditText)view;
            editText.setHint(resolveAttribute(context, "hint", set));
        } else if (view instanceof TextView) {
            TextView textView = (TextView)view;
            textView.setText(resolveAttribute(context, "text", set));
        }
        return view;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet set) {
        Intrinsics.checkNotNullParameter(name, "p0");
        Intrinsics.checkNotNullParameter(context, "p1");
        Intrinsics.checkNotNullParameter(set, "p2");
        // The variant without a parent passes through with no text resolution.
        return origin.onCreateView(name, context, set);
    }
}
