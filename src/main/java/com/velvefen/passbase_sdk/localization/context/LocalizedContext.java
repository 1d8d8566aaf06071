/*
 * Context wrapper that returns LocalizedResources, so text lookups prefer remote localization over
 * bundled strings. It also replaces the layout inflater service with a WidgetInflater bound to
 * itself. Views inflated through it therefore receive this context, and their string attributes
 * resolve through the localized resources. All other system services and behaviour come from the
 * wrapped base context.
 */
package com.velvefen.passbase_sdk.localization.context;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.view.LayoutInflater;

import com.velvefen.passbase_sdk.localization.RemoteLocalization;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class LocalizedContext extends ContextWrapper {
    private final LocalizedResources localizedResources;
    private final Lazy inflater;

    public LocalizedContext(Context base, RemoteLocalization remoteLocalizationManager) {
        super(base);
        Intrinsics.checkNotNullParameter(base, "context");
        Intrinsics.checkNotNullParameter(remoteLocalizationManager, "remoteLocalizationManager");

        Resources resources = base.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "context.resources");
        // Built once per context, sharing the base context's assets, display metrics and
        // configuration.
        this.localizedResources = new LocalizedResources(resources, remoteLocalizationManager);

        final class InflaterProvider extends Lambda<WidgetInflater> implements Function0<WidgetInflater> {
            InflaterProvider() {
                super(0);
            }

            @Override
            public final WidgetInflater invoke() {
                // The inflater is taken from the base context because LayoutInflater.from(this)
                // would call back into this getSystemService while the lazy value is still being
                // built. WidgetInflater then binds it to this context.
                LayoutInflater from = LayoutInflater.from(LocalizedContext.this.getBaseContext());
                Intrinsics.checkNotNullExpressionValue(from, "LayoutInflater.from(baseContext)");
                return new WidgetInflater(from, LocalizedContext.this);
            }
        }

        // lazy creates the inflater on the first request for it and returns the same instance
        // afterwards.
        inflater = LazyKt.lazy(new InflaterProvider());
    }

    private final WidgetInflater getInflater() {
        return (WidgetInflater) inflater.getValue();
    }

    @Override // android.content.Context, android.content.ContextWrapper
    public Resources getResources() {
        return localizedResources;
    }

    @Override // android.content.Context, android.content.ContextWrapper
    public Object getSystemService(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        return Intrinsics.areEqual("layout_inflater", name) ? getInflater() : super.getSystemService(name);
    }
}
