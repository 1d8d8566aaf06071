/*
 * Declares lookups of the turn, prepare and scan instruction strings for a document type and side,
 * and a call that switches their language.
 */
package com.velvefen.passbase_sdk.ui.locale;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

public interface LocalizationHelper {
    @NotNull
    String getTurnText(@NotNull String name, boolean isFront);

    @NotNull
    String getPrepareText(@NotNull String name, boolean isFront);

    void setLocale(@NotNull Context context, @NotNull String language);

    @NotNull
    String getScanText(@NotNull String docId, boolean isFront);
}
