/*
 * Contract for the screen toolbar: back and close clicks are given as Kotlin no-argument
 * callbacks, while visibility toggles and a title built from a logo URL, a file fetcher and
 * resource helper shape its look.
 */
package com.velvefen.passbase_sdk.ui.custom_view.pb_toolbar_view;

import com.velvefen.passbase_sdk.download.FileFetcher;
import com.velvefen.passbase_sdk.ui.resource.ResourceHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface ToolbarViewContract {
    void setBackButtonListener(Function0<Unit> action);

    void setBackButtonVisible(boolean show);

    void setCloseButtonListener(Function0<Unit> action);

    void setLogoVisible(boolean show);

    void setTitle(String logoUrl, FileFetcher fileFetcher, ResourceHelper resourceHelper);

    void setTitleVisible(boolean show);
}
