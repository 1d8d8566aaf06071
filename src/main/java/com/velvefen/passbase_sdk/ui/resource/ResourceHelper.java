/*
 * Declares string lookup against a caller-given context, media file duration, and conversion from
 * dp to pixels.
 */
package com.velvefen.passbase_sdk.ui.resource;

import android.content.Context;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public interface ResourceHelper {
    @NotNull
    String getString(@NotNull Context localizedContext, int resId);

    long getFileDuration(@NotNull File file);

    int dpToPx(int dp);
}
