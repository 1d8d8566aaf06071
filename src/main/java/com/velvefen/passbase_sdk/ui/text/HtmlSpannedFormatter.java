/*
 * Turns a string resource into styled text. It rewrites the resource's own markup tokens into
 * HTML, substitutes caller placeholders with their values, and then parses the result with
 * HtmlCompat in legacy mode. The class holds no state, so one instance can serve every call.
 */
package com.velvefen.passbase_sdk.ui.text;

import android.content.Context;
import android.text.Spanned;

import androidx.core.text.HtmlCompat;

import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HtmlSpannedFormatter implements SpannedFormatter {
    public static final Factory factory = new Factory(null);

    @Override
    @NotNull
    public Spanned getFormattedString(@NotNull Context context, int idRes, @Nullable List<Pair<String, String>> args) {
        Intrinsics.checkNotNullParameter(context, "context");
        String template = context.getString(idRes);
        Intrinsics.checkNotNullExpressionValue(template, "context.getString(idRes)");
        // Case-sensitive rewrites: <bold> and </bold> become <b> and </b>, and each "·" gets a
        // line break before it. For example, "A·B" becomes "A<br>·B", so each bullet starts on a
        // new line.
        String rawText = StringsKt.replace(StringsKt.replace(StringsKt.replace(template, "<bold>", "<b>", false), "</bold>", "</b>", false), "·", "<br>·", false);
        boolean isEmpty = true;
        // A null list and an empty list both skip substitution, and the text is parsed as
        // rewritten.
        if (!(args == null || args.isEmpty())) {
            isEmpty = false;
        }

        if (!isEmpty) {
            Iterator<Pair<String, String>> iterator = args.iterator();

            // Pairs are applied in list order, each on the output of the previous one, so a later
            // key can match text inserted by an earlier value.
            while(iterator.hasNext()) {
                Pair<String, String> pair = iterator.next();
                rawText = StringsKt.replace(rawText, pair.getFirst(), pair.getSecond(), false);
            }
        }

        // Values were substituted first, so markup inside them is parsed too.
        Spanned spanned = HtmlCompat.fromHtml(rawText, HtmlCompat.FROM_HTML_MODE_LEGACY);
        Intrinsics.checkNotNullExpressionValue(spanned, "HtmlCompat.fromHtml(form…at.FROM_HTML_MODE_LEGACY)");
        return spanned;
    }

    private HtmlSpannedFormatter() {
    }

    public HtmlSpannedFormatter(DefaultConstructorMarker marker) {
        this();
    }

    public static final class Factory {
        @NotNull
        public final HtmlSpannedFormatter create() {
            return new HtmlSpannedFormatter((DefaultConstructorMarker)null);
        }

        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }
    }
}
