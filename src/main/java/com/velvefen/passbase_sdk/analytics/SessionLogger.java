/*
 * Builds analytics and debug events for a verification flow as JSON objects, and hands each one to
 * the SessionHandler set through setLogsRepository, together with a level and a completion
 * callback. Every event starts from buildBaseObject, which stamps SDK, session, project, device
 * and locale data taken from SdkGlobals and from the values stored by setConfig. The instance
 * keeps flow and screen timing state. logSessionStart records the flow start, and logStartScreen
 * switches the current screen after first reporting the previous screen's duration through
 * logScreenDuration. flush clears the screen. setLogsRepository must run before any event is
 * logged, and setDateManager before logCrash, because both fields start null.
 */
package com.velvefen.passbase_sdk.analytics;

import android.os.Build;

import com.velvefen.passbase_sdk.capture.ChallengeResponse;
import com.velvefen.passbase_sdk.capture.LoggerInitInfo;
import com.velvefen.passbase_sdk.capture.ValidationParams;
import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.core.BundleInfo;
import com.velvefen.passbase_sdk.network2.CallbackHolder;
import com.velvefen.passbase_sdk.logs.SessionHandler;
import com.velvefen.passbase_sdk.util.date.DateFormatter;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Request;

public final class SessionLogger implements LogManager {

    /**
     * Static holder whose newInstance is the only way outside code can create a SessionLogger,
     * since the constructor is private.
     */
    public static final Factory Companion = new Factory();

    /**
     * Every method that submits an event passes this holder when the caller's callback is null, so
     * submitData always gets a non-null holder whose sender ignores the outcome.
     */
    private final CallbackHolder defaultCallback = new CallbackHolder(NoOpLogCallback.INSTANCE);
    /**
     * Set by setConfig and written into each event as project_id; while it is null, org.json drops
     * the key instead of storing null.
     */
    private String projectId;
    /**
     * Filled from the environment value in setConfig and returned by getEnvironment.
     */
    private String environment;
    /**
     * Set by setConfig and written into each event as slug; it is left out of the event while
     * null.
     */
    private String slug;
    /**
     * Added to each event under features only when it is non-null.
     */
    private JSONObject features;
    /**
     * Receives every JSON event through submitData and every plain-text line through addLog; it
     * starts null, so it must be set before any logging call.
     */
    public SessionHandler logsRepository;
    /**
     * Read only by logCrash to format the timestamp prefix.
     */
    public DateFormatter dateManager;

    /**
     * Epoch milliseconds set by logSessionStart; logSessionCompleted subtracts it to get the flow
     * duration, and both completion and cancellation reset it to 0.
     */
    private long flowStartTime;
    /**
     * Epoch milliseconds when the current screen began; 0 means no screen is being timed.
     */
    private long screenStartTime;
    /**
     * An empty string means no screen is being timed. logScreenDuration checks it together with
     * screenStartTime.
     */
    private String currentScreen = "";
    /**
     * Mapped document type of the current step, or null; logStartScreen compares it with the new
     * one to spot a repeated step.
     */
    private String resourceType;
    private String livenessSdkVersion = "";

    private SessionLogger() {

    }

    //region |=> Exposed Methods

    @Override
    public void setConfig(@NotNull LoggerInitInfo info) {
        Intrinsics.checkNotNullParameter(info, "info");
        // All four fields are overwritten on each call, including with null values from info.
        projectId = info.getProjectId();
        slug = info.getSlug();
        environment = info.getEnvironment();
        features = info.getFeatures();
    }

    /**
     * Resets screen tracking so the next logScreenDuration sends nothing. resourceType is kept.
     */
    @Override
    public void flush() {
        currentScreen = "";
        // flowStartTime is left untouched, so a later logSessionCompleted still measures from the
        // flow start.
        screenStartTime = 0;
    }

    public final void setDateManager(@NotNull DateFormatter dateFormatter) {
        // If null is passed, the check throws before the assignment and the field keeps its old
        // value.
        Intrinsics.checkNotNullParameter(dateFormatter, "<set-?>");
        this.dateManager = dateFormatter;
    }

    public final void setLogsRepository(@NotNull SessionHandler logsHandler) {
        Intrinsics.checkNotNullParameter(logsHandler, "<set-?>");
        this.logsRepository = logsHandler;
    }

    //endregion

    //region |=> Logic
    @Override
    public void sendMessage(@NotNull String message, @NotNull LogLevel type, @Nullable JSONObject json, boolean shouldPush, @Nullable CallbackHolder callback) {
        try {
            Intrinsics.checkNotNullParameter(message, "message");
            Intrinsics.checkNotNullParameter(type, "type");
            // With shouldPush set, the raw message also goes to the plain-text log through
            // logCrash before the JSON event is built.
            if (shouldPush) {
                logCrash(message);
            }
            JSONObject event = buildBaseObject();
            event.put("message", message);
            // Without extra data, the event holds only the base fields plus message.
            if (json != null) {
                event.put("json", new JSONObject(json.toString())); // Copies the given JSON into a new object
            }
            logsRepository.submitData(type, event, callback == null ? defaultCallback : callback);
        } catch (JSONException e) {
            // The JSONException that put declares is rethrown unchecked through sneakyThrow, so
            // callers can receive it even though the method declares no checked exception; every
            // logging method below handles JSON errors the same way.
            throw sneakyThrow(e);
        }
    }

    @Override
    public void logChallengeDuration(long challengeStartTime, @NotNull ChallengeResponse challenge, @Nullable CallbackHolder callback) {
        try {
            Intrinsics.checkNotNullParameter(challenge, "challenge");

            // Elapsed milliseconds from the caller's start time, for example a start of 10000 and
            // a current time of 12500 give 2500.
            long duration = System.currentTimeMillis() - challengeStartTime;

            JSONObject event = buildBaseObject();
            event.put("duration", duration);
            event.put("challenge_type", challenge.getType());
            JSONObject challengeParameters = new JSONObject();
            // When getParameters is null, each of the three keys is put with null and so left out,
            // and challenge_parameters ends up as an empty object.
            challengeParameters.put("distance", challenge.getParameters() != null ? challenge.getParameters().getDistance() : null);
            challengeParameters.put("timeout", challenge.getParameters() != null ? challenge.getParameters().getTimeout() : null);
            ValidationParams parameters = challenge.getParameters();
            challengeParameters.put("validation_duration", parameters != null ? parameters.getValidationDuration() : null);
            event.put("challenge_parameters", challengeParameters);
            event.put("reason", "Challenge passed");
            event.put("message", "Challenge passed");
            decorateEvent(LogLevel.INFO, event);

            logsRepository.submitData(LogLevel.INFO, event, callback == null ? defaultCallback : callback);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public void logFinalResourceUploading(boolean success, @NotNull String rawResponse, int retry, long time, int size, int resourcesCount, @Nullable CallbackHolder callback) {
        try {
            Intrinsics.checkNotNullParameter(rawResponse, "rawResponse");
            JSONObject event = buildBaseObject();
            event.put("duration", time);
            event.put("retry_count", retry);
            // The raw response text is stored as given under result, whether or not the upload
            // succeeded.
            event.put("result", rawResponse);
            event.put("success", success);
            event.put("resources_size", size);
            event.put("resources_number", resourcesCount);
            event.put("message", "Resources uploaded");
            decorateEvent(LogLevel.INFO, event);

            logsRepository.submitData(LogLevel.INFO, event, callback == null ? defaultCallback : callback);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }

    }

    @Override
    public void logScreenDuration(@Nullable CallbackHolder callback) {
        try {
            if (currentScreen.length() > 0 && screenStartTime != 0L) {
                // Screen state is not cleared here, so a second call later reports a longer
                // duration measured from the same start.
                long duration = System.currentTimeMillis() - screenStartTime;
                // Milliseconds become seconds as a float, for example 2350 ms gives 2.35.
                float durationInSeconds = duration / 1000f;

                JSONObject json = new JSONObject();
                json.put("screen_duration", Float.valueOf(durationInSeconds));
                json.put("screen", currentScreen);

                // Goes through sendMessage, so the event holds the base fields, the message
                // "screen_duration" and the timing nested under json; shouldPush is false, so
                // nothing is written to the plain-text log.
                sendMessage("screen_duration", LogLevel.DEBUG, json, false, callback);
            } else {
                // When there is nothing to report, the caller's sender is still invoked with
                // (null, false, null) so it learns that no event was sent; with a null callback
                // nothing is called, and defaultCallback is not used on this path.
                if (callback != null) {
                    Function3<? super String, ? super Boolean, ? super Integer, Unit> sender = callback.getSender();
                    if (sender != null) {
                        sender.invoke(null, false, null);
                    }
                }
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public void logStartManualSelfieRecord(int retry, @Nullable CallbackHolder callback) {
        try {
            JSONObject event = buildBaseObject();
            event.put("retry_count", retry);
            event.put("message", "Manual selfie video recording starts");
            decorateEvent(LogLevel.INFO, event);

            logsRepository.submitData(LogLevel.INFO, event, callback == null ? defaultCallback : callback);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public void logManualSelfieUploaded(boolean success, @NotNull String rawResponse, int retry, long time, int fileSize, @Nullable CallbackHolder callback) {
        try {
            Intrinsics.checkNotNullParameter(rawResponse, "rawResponse");
            // A failed upload is logged at WARNING instead of INFO, and both decorateEvent and
            // submitData receive that level.
            LogLevel level = success ? LogLevel.INFO : LogLevel.WARNING;
            JSONObject event = buildBaseObject();
            event.put("duration", time);
            event.put("retry_count", retry);
            event.put("result", rawResponse);
            event.put("success", success);
            event.put("file_size", fileSize);
            event.put("message", "Selfie video uploaded");
            decorateEvent(level, event);

            logsRepository.submitData(level, event, callback == null ? defaultCallback : callback);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }

    }

    @Override
    public void sendRequest(@NotNull Request request, @Nullable Map<String, ?> params, @NotNull LogLevel type, @Nullable CallbackHolder callback) {
        Intrinsics.checkNotNullParameter(request, "request");
        Intrinsics.checkNotNullParameter(type, "type");
        String message = "REQUEST:\n";
        message += "https://";
        message += request.url().host();
        message += request.url().url().getPath() + "\n\n" + request.method() + ": " + request.url().url().getPath() + "\n\nHOST:" + request.url().host() + "\n";
        // toMultimap groups repeated headers, so each name is printed once followed by its list of
        // values in brackets, for example name: [a, b].
        for (Map.Entry<String, List<String>> entry : request.headers().toMultimap().entrySet()) {
            String key = entry.getKey();
            List<String> entryList = entry.getValue();
            message += key + ": " + entryList + "\n";
        }
        // The dump is sent without JSON and without the plain-text log, and the caller's callback
        // is tied to this event only.
        sendMessage(message, type, null, false, callback);
        if (params != null) {
            // When params are given, they follow as a second, separate event.
            logRequestParams(request, params, type);
        }
    }

    @Override
    public void sendResponse(@NotNull String responseData, @Nullable Integer code, @Nullable CallbackHolder callback) {
        Intrinsics.checkNotNullParameter(responseData, "response");
        // Any code other than 200, including a null code, counts as an error and repeats the body
        // after [ERROR]; code 404 with body x gives "RESPONSE:\n[ERROR]: x[CODE]: 404\n[DATA]: x",
        // while 200 gives "RESPONSE:\n[CODE]: 200\n[DATA]: x".
        String error = code == null || code != 200 ? responseData : null;
        sendMessage((error != null ? "RESPONSE:\n[ERROR]: " + error : "RESPONSE:\n") + "[CODE]: " + code + "\n[DATA]: " + responseData, LogLevel.DEBUG, null, false, callback);
    }

    @Override
    public void logSessionCompleted(@Nullable CallbackHolder callback) {
        try {
            // If no flow is running, flowStartTime is 0 and the duration equals the raw epoch time
            // in milliseconds.
            long duration = System.currentTimeMillis() - flowStartTime;
            // Cleared before the event is built, so a repeated completion does not measure from
            // the same start again.
            flowStartTime = 0;
            JSONObject event = buildBaseObject();
            event.put("duration", duration);
            event.put("message", "Verification flow completed");
            decorateEvent(LogLevel.INFO, event);

            logsRepository.submitData(LogLevel.INFO, event, callback == null ? defaultCallback : callback);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public void logSessionCancelled(@Nullable CallbackHolder callback) {
        try {
            // Cancelling clears the flow start without reporting a duration; step records the
            // current mapped screen, which is "" when no screen was started.
            flowStartTime = 0;
            JSONObject event = buildBaseObject();
            event.put("step", currentScreen);
            event.put("message", "Verification flow cancelled");
            decorateEvent(LogLevel.INFO, event);

            logsRepository.submitData(LogLevel.INFO, event, callback == null ? defaultCallback : callback);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public void logSessionStart(@Nullable CallbackHolder callback) {
        try {
            // Calling this again restarts the flow timing that logSessionCompleted later reads.
            flowStartTime = System.currentTimeMillis();
            JSONObject event = buildBaseObject();
            event.put("message", "Verification flow starts");
            decorateEvent(LogLevel.INFO, event);

            logsRepository.submitData(LogLevel.INFO, event, callback == null ? defaultCallback : callback);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Stores the version passed in. getLivenessSdkVersion returns it, and it is "" until the first
     * call.
     */
    @Override
    public void setLivenessSdkVersion(@NotNull String version) {
        Intrinsics.checkNotNullParameter(version, "livenessSdkVersion");
        livenessSdkVersion = version;
    }

    @Override
    public void logStopManualSelfieRecord(int retry, long duration, @Nullable CallbackHolder callback) {
        try {
            JSONObject event = buildBaseObject();
            event.put("retry_count", retry);
            event.put("duration", duration);
            event.put("message", "Manual selfie video recording ends");
            decorateEvent(LogLevel.INFO, event);

            logsRepository.submitData(LogLevel.INFO, event, callback == null ? defaultCallback : callback);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    @NotNull
    @Override
    public String getLivenessSdkVersion() {
        return livenessSdkVersion;
    }

    @Override
    public String getEnvironment() {
        return environment;
    }

    @Override
    public void logStartScreen(@NotNull String screenName, @Nullable String requestedResource, @Nullable CallbackHolder callback) {
        try {
            Intrinsics.checkNotNullParameter(screenName, "screenName");
            // Both names are mapped before the repeat check, so the check compares mapped values;
            // "liveness_check" and "address_verification" both become resource_explanation and,
            // with the same resource, count as a repeat.
            String mappedScreenName = mapScreenName(screenName);
            String mappedResource = mapResourceType(requestedResource);
            // A repeated step with the same resource sends nothing and leaves the screen timer
            // running, and the sender receives (null, false, null); areEqual treats two null
            // resources as equal.
            if (Intrinsics.areEqual(mappedScreenName, currentScreen) && Intrinsics.areEqual(mappedResource, resourceType)) {
                if (callback != null) {
                    Function3<? super String, ? super Boolean, ? super Integer, Unit> sender = callback.getSender();
                    if (sender != null) {
                        sender.invoke(null, false, null);
                    }
                }
                return;
            }

            if (currentScreen.length() > 0) {
                // The previous screen's duration goes out first, with no callback, so its result
                // is never reported to this caller.
                logScreenDuration(null);
            }
            // The state changes only after that call, because logScreenDuration reads the old name
            // and start time.
            screenStartTime = System.currentTimeMillis();
            currentScreen = mappedScreenName;
            resourceType = mappedResource;

            JSONObject event = buildBaseObject();
            // Arrays.copyOf builds the one-element varargs array; a raw "terms" produces "User
            // enters step: consent".
            String message = String.format("User enters step: %s", Arrays.copyOf(new Object[]{currentScreen}, 1));
            event.put("step", currentScreen);
            // resource_type is left out when no resource was requested or the mapped value is
            // null.
            if (resourceType != null) {
                event.put("resource_type", resourceType);
            }
            event.put("message", message);
            decorateEvent(LogLevel.INFO, event);

            logsRepository.submitData(LogLevel.INFO, event, callback == null ? defaultCallback : callback);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public void logFinishScreen(@Nullable CallbackHolder callback) {
        try {
            // The current screen is read but not cleared, so a later logScreenDuration or
            // logStartScreen still sees it; with no screen started, the step is "" and the
            // duration is the raw clock value because screenStartTime is 0.
            String message = String.format("User leaves step: %s", Arrays.copyOf(new Object[]{currentScreen}, 1));
            long duration = System.currentTimeMillis() - screenStartTime;
            JSONObject event = buildBaseObject();
            event.put("step", currentScreen);
            event.put("duration", duration);
            if (resourceType != null) {
                event.put("resource_type", resourceType);
            }
            event.put("message", message);
            decorateEvent(LogLevel.INFO, event);

            logsRepository.submitData(LogLevel.INFO, event, callback == null ? defaultCallback : callback);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public void logCrash(@NotNull String crashMessage) {
        Intrinsics.checkNotNullParameter(crashMessage, "message");
        // Produces one plain-text line of formatted time, session id and message separated by
        // spaces; it skips the JSON path and takes no level or callback.
        String logMessage = dateManager.formatTimestamp(System.currentTimeMillis()) + " "
                + SdkGlobals.getSessionConfig().getSessionId() + " "
                + crashMessage;
        logsRepository.addLog(logMessage);
    }

    @Override
    public void logChallengeTimeout(@NotNull ChallengeResponse challenge, @Nullable CallbackHolder callback) {
        try {
            Intrinsics.checkNotNullParameter(challenge, "challenge");
            JSONObject event = buildBaseObject();
            event.put("reason", "challenge timeout exceeded");
            event.put("message", "Active liveness timed out");
            event.put("challenge_type", challenge.getType());
            JSONObject challengeParameters = new JSONObject();
            challengeParameters.put("distance", challenge.getParameters() != null ? challenge.getParameters().getDistance() : null);
            challengeParameters.put("timeout", challenge.getParameters() != null ? challenge.getParameters().getTimeout() : null);
            ValidationParams parameters = challenge.getParameters();
            challengeParameters.put("validation_duration", parameters != null ? parameters.getValidationDuration() : null);
            event.put("challenge_parameters", challengeParameters);

            decorateEvent(LogLevel.INFO, event);

            logsRepository.submitData(LogLevel.INFO, event, callback == null ? defaultCallback : callback);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public void logTotalChallengeTimeout(@NotNull ChallengeResponse challenge, @Nullable CallbackHolder callback) {
        try {
            Intrinsics.checkNotNullParameter(challenge, "challenge");
            JSONObject event = buildBaseObject();
            event.put("challenge_type", challenge.getType());
            JSONObject challengeParameters = new JSONObject();
            challengeParameters.put("distance", challenge.getParameters() != null ? challenge.getParameters().getDistance() : null);
            challengeParameters.put("timeout", challenge.getParameters() != null ? challenge.getParameters().getTimeout() : null);
            ValidationParams parameters = challenge.getParameters();
            challengeParameters.put("validation_duration", parameters != null ? parameters.getValidationDuration() : null);
            event.put("challenge_parameters", challengeParameters);
            // Differs from logChallengeTimeout only in the reason text and the order of keys, and
            // both share the same message.
            event.put("reason", "total recording duration exceeded");
            event.put("message", "Active liveness timed out");
            decorateEvent(LogLevel.INFO, event);

            logsRepository.submitData(LogLevel.INFO, event, callback == null ? defaultCallback : callback);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }
    //endregion

    //region |=> Helpers

    @Nullable
    private final String mapResourceType(@Nullable String mobileResourceType) {
        // Null stays null, which keeps resource_type out of the step events.
        if (mobileResourceType == null) {
            return null;
        }
        // Listed uppercase names become fixed camelCase labels, and any other value, such as
        // "OTHER", passes through unchanged.
        switch (mobileResourceType) {
            case "NATIONAL_ID_CARD":
                return "nationalIDCard";
            case "PASSPORT":
                return "passport";
            case "DRIVERS_LICENSE":
                return "driversLicense";
            case "COVID_VACCINATION_CARD":
                return "covidVaccination";
            case "PROOF_OF_ADDRESS":
                return "proofOfAddress";
            case "HEALTH_INSURANCE_CARD":
                return "healthInsuranceCard";
            case "HEALTH_INSURANCE_CARD_US":
                return "usHealthInsuranceCard";
            default:
                return mobileResourceType;
        }
    }

    private final String mapScreenName(String screenName) {
        // Several raw names share one label, such as resource_choice or resource_explanation, and
        // unknown names pass through unchanged, so different raw steps can compare equal in
        // logStartScreen.
        switch (screenName) {
            case "animation":
                return "initial";
            case "country":
                return "country_selection";
            case "email":
                return "email";
            case "terms":
                return "consent";
            case "identity_document_check":
                return "resource_choice";
            case "liveness_check":
                return "resource_explanation";
            case "liveness_check_reauth":
                return "resource_choice";
            case "address_verification":
                return "resource_explanation";
            case "start":
                return "start";
            case "insurance_card_scan":
                return "resource_explanation";
            case "uploading":
                return "summary";
            case "Microbl":
                return "resource_explanation";
            case "error":
                return "error";
            case "close_confirmation":
                return "close";
            case "finish":
                return "finish";
        }
        return screenName;
    }

    private JSONObject buildBaseObject() throws JSONException {
        JSONObject info = new JSONObject();

        // Values are read from SdkGlobals on every event, so session changes show up in later
        // events.
        info.put("sdk_version", SdkGlobals.getVersion());
        info.put("verification_session_id", SdkGlobals.getSessionConfig().getSessionId());
        info.put("project_id", projectId);
        info.put("project_public_api_key", SdkGlobals.getSessionConfig().getApiKey());
        info.put("organization_id", SdkGlobals.getSessionConfig().getOrganizationId());
        // The event time is taken when the object is built, not when submitData runs.
        info.put("event_timestamp", System.currentTimeMillis());
        // Formats the API level followed by the release string in parentheses, for example "33
        // (13)".
        info.put("os", Build.VERSION.SDK_INT + " (" + Build.VERSION.RELEASE + ")");
        info.put("device", Build.MANUFACTURER);
        info.put("model", Build.MODEL);
        info.put("bundle", BundleInfo.getBundle());
        String identityAccessKey = SdkGlobals.getSessionConfig().getIdentityAccessKey();
        // A null key is written as "", so this field is always present.
        info.put("identity_access_key", identityAccessKey != null ? identityAccessKey : "");
        String authKey = SdkGlobals.getSessionConfig().getIdentityAccessKey();
        info.put("auth_key", authKey == null ? "" : authKey);
        info.put("language", Locale.getDefault().getLanguage());
        info.put("country", Locale.getDefault().getCountry());
        info.put("slug", slug);
        // Put only when it is non-null; slug and project_id above are simply dropped by org.json
        // while they are null.
        if (features != null) {
            info.put("features", features);
        }

        return info;

    }

    /**
     * The body is empty, so every event reaches submitData exactly as it was built.
     */
    private void decorateEvent(LogLevel level, JSONObject info) {
        // No-op.
    }


    /**
     * Sent as its own event carrying the parameters as JSON; it always uses defaultCallback,
     * because the caller's callback goes only to the request dump.
     */
    private void logRequestParams(Request request, Map<String, ?> params, LogLevel type) {
        try {
            // The message carries the method and path, for example "[PARAMS] POST /p", and the
            // values go under json.
            String message = "[PARAMS] " + request.method() + " " + request.url().url().getPath();
            JSONObject json = new JSONObject();
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
            sendMessage(message, type, json, false, null);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T makes the compiler treat the throw as unchecked; the RuntimeException
        // return type only lets callers write throw sneakyThrow(e), and the method never returns.
        throw (T) thrown;
    }
    //endregion

    public static final class Factory {
        private Factory() {
        }

        public final SessionLogger newInstance() {
            // Each call returns a new logger with empty timing state, so setConfig and both
            // setters must be called again on it.
            return new SessionLogger();
        }
    }
}
