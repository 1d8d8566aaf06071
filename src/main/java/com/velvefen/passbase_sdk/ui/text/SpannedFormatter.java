package com.velvefen.passbase_sdk.ui.text;

import android.content.Context;
import android.text.Spanned;

import java.util.List;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SpannedFormatter {

    /**
     * Places any incoming string with a corresponding Spanned object.
     * @param context - initiator's context.
     * @param idRes - Android string resource.
     * @param args - list of arguments that need to be replaced in the text.
     */
    @NotNull
    Spanned getFormattedString(@NotNull Context context, int idRes, @Nullable List<Pair<String, String>> args);

    /**
     * Default-argument bridge letting callers omit args, which then becomes null.
     */
    public static final class DefaultImpls {
        // Bit 4 of the mask makes args fall back to its default (null)
        public static Spanned getFormattedString$default(SpannedFormatter spannedFormatter, Context context, int idRes, List args, int mask, Object marker) {
            // A non-null marker signals a super call with defaults, which this target cannot
            // dispatch, so it throws.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getFormattedString");
            } else {
                if ((mask & 4) != 0) {
                    args = (List)null;
                }

                // Dispatches through the interface, so the implementation's own override runs.
                return spannedFormatter.getFormattedString(context, idRes, args);
            }
        }
    }
}
