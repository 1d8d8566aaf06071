/*
 * Runs the SDK's blocking HTTP calls through one OkHttp client with 60-second connect, read and
 * write timeouts, and supplies the parts callers assemble requests from. buildRequestHeaders
 * starts a request builder that carries the API key, the SDK version, a user agent and a JSON
 * client description from getClientInformation. The caller adds URL and body and passes the
 * request to newCall. newCall executes synchronously, turns any exception into a null response,
 * and logs a failure only when its URL differs from the previous failure's. readResponseBody turns
 * a response stream into a string, returning empty on null or on a read error.
 */
package com.velvefen.passbase_sdk.network;

import android.os.Build;

import com.velvefen.passbase_sdk.analytics.LogLevel;
import com.velvefen.passbase_sdk.analytics.LogManager;
import com.velvefen.passbase_sdk.capture.SdkPlatform;
import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.core.BundleInfo;
import com.velvefen.passbase_sdk.util.ColorParser;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class ApiClient implements HttpApi {
    public static final Factory FACTORY = new Factory(null);

    private final LogManager logManager;

    private final OkHttpClient httpClient;

    // URL of the last failed request; a repeated failure of the same URL is not logged again
    private String lastFailedUrl;

    public static final class Factory {
        private Factory() {
            super();
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Each call builds a new client with its own OkHttpClient and its own memory of the last
         * failed URL.
         */
        public final ApiClient create(LogManager logManager) {
            return new ApiClient(logManager, null);
        }
    }

    private ApiClient(LogManager logManager) {
        super();
        this.logManager = logManager;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        builder.connectTimeout(60L, unit);
        builder.readTimeout(60L, unit);
        builder.writeTimeout(60L, unit);
        this.httpClient = builder.build();
        this.lastFailedUrl = "";
    }

    public ApiClient(LogManager logManager, DefaultConstructorMarker marker) {
        this(logManager);
    }

    /**
     * Sends one ERROR entry whose text is the exception message and whose metadata holds the URL,
     * the headers as a name-to-list map, and the method. A throwable raised while building the
     * JSON is rethrown unchecked.
     */
    private final void logRequestError(Request request, Exception exc) {
        try {
            JSONObject metadata = new JSONObject();
            metadata.put("url", request.url().toString());
            metadata.put("headers", request.headers().toMultimap());
            metadata.put("method", request.method());
            LogManager.DefaultImpls.sendMessage$default(this.logManager, "request error " + exc.getMessage(), LogLevel.ERROR, metadata, false, null, 24, null);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final JSONObject getClientInformation() {
        try {
            JSONObject rootContainer = new JSONObject();
            JSONObject sdkInfo = new JSONObject();
            sdkInfo.put("version", SdkGlobals.getVersion());
            sdkInfo.put("library", ColorParser.formatLibraryName(SdkPlatform.Companion.platformName(BundleInfo.getPlatform())));
            JSONObject sdkVersion = new JSONObject();
            // The logger's liveness SDK version goes under liveness_sdk.version.
            sdkVersion.put("version", this.logManager.getLivenessSdkVersion());
            sdkInfo.put("liveness_sdk", sdkVersion);
            JSONObject userAgentDetails = new JSONObject();
            JSONObject browser = new JSONObject();
            // org.json removes a key when put is given null, so browser is serialized as an empty
            // object.
            browser.put("family", (Object)null);
            browser.put("version", (Object)null);
            JSONObject device = new JSONObject();
            device.put("brand", Build.MANUFACTURER);
            device.put("category", "Mobile");
            device.put("family", Build.BRAND);
            device.put("model", Build.MODEL);
            JSONObject os = new JSONObject();
            os.put("family", "Android");
            // os.version is the numeric API level, not a release name.
            os.put("version", Build.VERSION.SDK_INT);
            userAgentDetails.put("browser", browser);
            userAgentDetails.put("device", device);
            userAgentDetails.put("os", os);
            rootContainer.put("useragent", "passbase-sdk-android@" + SdkGlobals.getVersion());
            rootContainer.put("passbase_sdk", sdkInfo);
            rootContainer.put("useragent_details", userAgentDetails);
            return rootContainer;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final boolean hasApiKey() {
        // Blank includes whitespace-only, so a key made of spaces counts as missing.
        return !StringsKt.isBlank(SdkGlobals.getSessionConfig().getApiKey());
    }

    @Override
    public final String readResponseBody(InputStream inputStream) {
        String result;
        if (inputStream != null) {
            // try-with-resources closes the reader, and with it the given stream, on both success
            // and failure.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
                StringBuilder builder = new StringBuilder();
                // readLine drops line terminators, so a body of 'a', newline, 'b' comes back as
                // 'ab'.
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    builder.append(line);
                }
                result = builder.toString();
            } catch (Exception e) {
                LogManager.DefaultImpls.sendMessage$default(this.logManager, "API method getResponseFromHttpURLConnection " + e.getMessage(), LogLevel.ERROR, null, false, null, 28, null);
                result = "";
            }
        } else {
            result = "";
        }
        return result;
    }

    @Override
    public Response newCall(Request request, OkHttpClient httpClient) {
        // Stays null when request is null or when execute throws, so every caller must check for
        // null.
        Response response = null;
        if (request != null) {
            try {
                // A client passed in by the caller is used; null falls back to the shared
                // 60-second client.
                OkHttpClient client = httpClient == null ? this.httpClient : httpClient;
                response = client.newCall(request).execute();
                // Any success clears the remembered URL, so the next failure on it is logged
                // again. For example: A fails (logged), A fails (silent), B succeeds, A fails
                // (logged).
                this.lastFailedUrl = "";
            } catch (Exception exc) {
                // A failure on the same URL as the previous failure returns null without logging.
                if (this.lastFailedUrl.equals(request.url().toString())) {
                    return null;
                }
                this.lastFailedUrl = request.url().toString();
                logRequestError(request, exc);
            }
        }
        return response;
    }

    @Override
    public Request.Builder buildRequestHeaders() {
        Request.Builder builder = new Request.Builder();
        builder.header("X-API-KEY", SdkGlobals.getSessionConfig().getApiKey());
        builder.header("sdk-version", String.valueOf(SdkPlatform.Companion.platformName(BundleInfo.getPlatform())) + ' ' + SdkGlobals.getVersion());
        builder.header("User-Agent", "passbase-sdk-android@" + SdkGlobals.getVersion());
        // The client description is rebuilt on every call.
        builder.header("X-CLIENT-INFORMATION", getClientInformation().toString());
        return builder;
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
