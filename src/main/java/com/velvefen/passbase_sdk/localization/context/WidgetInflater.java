/*
 * Layout inflater bound to a given context that resolves framework widget tags and wraps installed
 * factories. Unqualified tag names are tried against the widget and webkit packages before the
 * default lookup. Every non-null factory passed to setFactory2 is wrapped in AttributeTextFactory
 * so inflated text views get their texts resolved again. cloneInContext keeps the same original
 * inflater so clones behave the same way.
 */
package com.velvefen.passbase_sdk.localization.context;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class WidgetInflater extends LayoutInflater {
    private final LayoutInflater original;
    private final List<String> prefixes;

    public WidgetInflater(LayoutInflater original, Context newContext) {
        super(original, newContext);
        Intrinsics.checkNotNullParameter(original, "original");
        Intrinsics.checkNotNullParameter(newContext, "newContext");
        this.original = original;
        // Framework packages tried for unqualified tag names such as TextView or WebView.
        this.prefixes = CollectionsKt.listOf("android.widget.", "android.webkit.");
    }

    @Override // android.view.LayoutInflater
    public LayoutInflater cloneInContext(Context context) {
        Intrinsics.checkNotNull(context);
        // The clone keeps the original inflater, so prefix lookup and factory wrapping carry over
        // to the new context.
        return new WidgetInflater(original, context);
    }

    @Override // android.view.LayoutInflater
    protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
        View view = null;
        // A prefix whose class is not found is skipped; when neither prefix yields a view, the
        // default framework lookup runs.
        for (String prefix : prefixes) {
            try {
                view = createView(name, prefix, attrs);
            } catch (ClassNotFoundException unused) {
            }
        }

        if (view == null) {
            view = super.onCreateView(name, attrs);
            Intrinsics.checkNotNullExpressionValue(view, "super.onCreateView(name, attrs)");
        }
        return view;
    }

    // Wraps any installed factory so inflated text views get their texts resolved again.
    @Override // android.view.LayoutInflater
    public void setFactory2(LayoutInflater.Factory2 factory) {
        // Skipping factories that are already wrapped avoids nesting one AttributeTextFactory
        // inside another; null passes through unchanged.
        if (factory == null || (factory instanceof AttributeTextFactory)) {
            super.setFactory2(factory);
        } else {
            super.setFactory2(new AttributeTextFactory(factory));
        }
    }
}
