/*
 * Resources subclass that answers getText with the remote text stored under the resource's entry
 * name for the current SDK language. When no remote text exists, it returns the bundled text. It
 * copies the assets, metrics and configuration of the wrapped resources.
 */
package com.velvefen.passbase_sdk.localization.context;

import android.content.res.Resources;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.localization.RemoteLocalization;

import kotlin.jvm.internal.Intrinsics;

public final class LocalizedResources extends Resources {
    private final RemoteLocalization remoteManager;

    public LocalizedResources(Resources resources, RemoteLocalization remoteLocalizationManager) {
        super(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration());
        Intrinsics.checkNotNullParameter(resources, "resources");
        Intrinsics.checkNotNullParameter(remoteLocalizationManager, "remoteLocalizationManager");
        this.remoteManager = remoteLocalizationManager;
    }

    // Prefers the remote text stored under the resource's entry name over the bundled one.
    @Override
    public CharSequence getText(int id) {
        // super.getText throws NotFoundException for an unknown id before any remote lookup.
        // Example: an id named welcome_title returns the remote welcome_title text. If the current
        // language was never loaded, for instance because initialize fell back to en, the bundled
        // text is returned.
        String text = super.getText(id).toString();
        String resourceEntryName = getResourceEntryName(id);
        Intrinsics.checkNotNullExpressionValue(resourceEntryName, "getResourceEntryName(id)");
        String remoteText = this.remoteManager.getText(resourceEntryName, SdkGlobals.getLanguage());
        if (remoteText != null) {
            return remoteText;
        }
        return text;
    }
}
