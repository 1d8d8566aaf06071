/*
 * Gives Android-backed access to strings, media durations, pixel sizes and the selfie challenge
 * settings stored as a raw resource. Every method except getString uses the context given to the
 * factory, while getString uses the caller's context. getSelfieSettings reads the raw file as
 * text, hands it to SelfieSettings.Companion.parse and records the parsed version through the log
 * manager, so setLogManager must be called first.
 */
package com.velvefen.passbase_sdk.ui.resource;

import android.content.Context;
import android.content.res.Resources;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.velvefen.passbase_sdk.Res;
import com.velvefen.passbase_sdk.capture.SelfieSettings;
import com.velvefen.passbase_sdk.analytics.LogLevel;
import com.velvefen.passbase_sdk.analytics.LogManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;

import org.jetbrains.annotations.NotNull;

public final class AndroidResourceHelper implements ResourceHelper {
    public static final Factory factory = new Factory(null);
    private final Context context;
    /**
     * Starts null despite the annotation. getSelfieSettings throws an uninitialized-property
     * exception if it is still unset.
     */
    @NotNull
    public LogManager logManager;

    @Override
    @NotNull
    public final String getString(@NotNull Context localizedContext, int resId) {
        Intrinsics.checkNotNullParameter(localizedContext, "localizedContext");
        String string = localizedContext.getString(resId);
        Intrinsics.checkNotNullExpressionValue(string, "localizedContext.getString(resId)");
        return string;
    }

    /**
     * Returns the duration in milliseconds. It returns 0 when the metadata has no duration or when
     * any exception occurs, such as an unreadable file or a non-numeric duration string.
     */
    @Override
    public long getFileDuration(@NotNull File file) {
        Intrinsics.checkNotNullParameter(file, "file");
        long durationMS = 0L;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        try {
            retriever.setDataSource(this.context, Uri.fromFile(file));
            // The duration comes as a decimal string of milliseconds, for example "12500" for
            // 12.5 s.
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (time == null) {
                return 0L;
            }

            return Long.parseLong(time);
        } catch (Exception e) {
            return durationMS;
        } finally {
            // Runs on every path, including the early return and the exception return, so the
            // retriever is always released.
            try {
                retriever.release();
            } catch (IOException e) {
                // The duration is already decided.
            }
        }
    }

    @Override
    public int dpToPx(int dp) {
        Resources resources = this.context.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "context.resources");
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // For example, 10 dp at density 2.75 gives 27.5 px, which roundToInt rounds to 28. At
        // density 1.0, dp and px are equal.
        float px = (float) dp * metrics.density;
        return MathKt.roundToInt(px);
    }

    public final SelfieSettings getSelfieSettings() {
        InputStream inputStream = this.context.getResources().openRawResource(Res.selfie_challenge_settings);
        Intrinsics.checkNotNullExpressionValue(inputStream, "context.resources.openRa…elfie_challenge_settings)");
        ByteArrayOutputStream outputStream = null;
        try {
            // Sizes the buffer from available() and fills it with a single read call, then copies
            // the bytes into outputStream.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            outputStream = new ByteArrayOutputStream();
            outputStream.write(buffer);
            outputStream.close();
            inputStream.close();
        } catch (IOException e) {
            // A read failure is logged as an error and not rethrown, so parsing below still runs.
            LogManager errorLogManager = this.logManager;
            if (errorLogManager == null) {
                Intrinsics.throwUninitializedPropertyAccessException("logManager");
            }

            // Mask 28 is 4 + 8 + 16. The message and level are passed explicitly, and the last
            // three parameters take their defaults.
            LogManager.DefaultImpls.sendMessage$default(errorLogManager, "SelfieSettings method getSelfieSettingsFromRaw " + e.getMessage(), LogLevel.ERROR, null, false, null, 28, null);
        }

        // A failed read leaves the stream null, which is passed on as the text "null"
        String fileContent = String.valueOf(outputStream);
        SelfieSettings.Companion companion = SelfieSettings.Companion;
        LogManager parseLogManager = this.logManager;
        if (parseLogManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("logManager");
        }

        // parse receives the bytes decoded through ByteArrayOutputStream.toString with the
        // platform default charset, and its result may be null.
        SelfieSettings settings = companion.parse(fileContent, parseLogManager);
        LogManager versionLogManager = this.logManager;
        if (versionLogManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("logManager");
        }

        String version;
        // The version falls back to an empty string when parsing failed or found no version, and
        // that empty value is still recorded.
        if (settings == null || (version = settings.getVersion()) == null) {
            version = "";
        }

        versionLogManager.setLivenessSdkVersion(version);
        return settings;
    }

    /**
     * Must be called before getSelfieSettings. The factory leaves the log manager unset.
     */
    public final void setLogManager(@NotNull LogManager logManager) {
        Intrinsics.checkNotNullParameter(logManager, "<set-?>");
        this.logManager = logManager;
    }

    private AndroidResourceHelper(Context context) {
        this.context = context;
    }

    public AndroidResourceHelper(Context context, DefaultConstructorMarker marker) {
        this(context);
    }

    public static final class Factory {
        @NotNull
        public final AndroidResourceHelper create(@NotNull Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            // Builds a new helper on each call, bound to the given context.
            return new AndroidResourceHelper(context, (DefaultConstructorMarker) null);
        }

        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }
    }
}
