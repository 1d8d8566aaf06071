/*
 * Presenter for a manual selfie liveness check: it fetches challenges from a repository, hands
 * each one to a face detection controller, and records the camera video while the controller asks
 * for it. start() requests the first challenge. Each verified face requests the next one. A 204
 * status from either request stops recording and, after 500 ms, uploads the recorded file with the
 * session's user and session ids. Detector events map onto the camera, the navigator and the UI
 * commander. The challenge, recording flag, recorded file, attempt counter and timer fields are
 * shared by these callbacks. The setters and setFaceDetectController() must run before init(), and
 * init() attaches the detector callbacks that the challenge flow relies on.
 */
package com.velvefen.passbase_sdk.ui.liveness_manual;

import com.velvefen.passbase_sdk.capture.ChallengeResponse;
import com.velvefen.passbase_sdk.capture.SelfieSettings;
import com.velvefen.passbase_sdk.capture.ValidationParams;
import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.util.FileSizes;
import com.velvefen.passbase_sdk.network2.CallbackHolder;
import com.velvefen.passbase_sdk.challenge.repository.ChallengeRepository;
import com.velvefen.passbase_sdk.ui.base.presenter.ScopedPresenter;
import com.velvefen.passbase_sdk.ui.liveness_manual.camera.CameraService;
import com.velvefen.passbase_sdk.ui.liveness_manual.face_detect.FaceDetectController;
import com.velvefen.passbase_sdk.analytics.LogLevel;
import com.velvefen.passbase_sdk.analytics.LogManager;
import com.velvefen.passbase_sdk.util.delay.DelayScheduler;
import com.velvefen.passbase_sdk.parsing.ResponseParser;
import com.velvefen.passbase_sdk.ui.resource.ResourceHelper;

import java.io.File;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.IntRange;

import org.json.JSONObject;

/**
 * {@link LivenessManualPresenter} implementation
 */
public final class LivenessManualPresenterImpl
        extends ScopedPresenter
        implements LivenessManualPresenter {
    /**
     * Shared factory; with the constructor private, create() is how instances are built, and each
     * call returns a new presenter whose collaborators must then be injected through the setters.
     */
    public static final LivenessManualPresenterImpl.Factory factory = new LivenessManualPresenterImpl.Factory();

    private LivenessManualPresenterImpl() {
    }

    /**
     * These getters throw UninitializedPropertyAccessException when the matching setter has not
     * run yet, so the inner callback classes fail loudly rather than with a bare
     * NullPointerException.
     */
    public final ResponseParser getJsonParser() {
        ResponseParser parser = this.jsonParser;
        if (parser == null) {
            Intrinsics.throwUninitializedPropertyAccessException("jsonParser");
        }

        return parser;
    }

    public final LivenessManualNavigator getNavigator() {
        LivenessManualNavigator manualNavigator = this.navigator;
        if (manualNavigator == null) {
            Intrinsics.throwUninitializedPropertyAccessException("livenessManualNavigator");
        }

        return manualNavigator;
    }

    public final LivenessManualUiCommander getUiCommander() {
        LivenessManualUiCommander commander = this.uiCommander;
        if (commander == null) {
            Intrinsics.throwUninitializedPropertyAccessException("livenessManualUICommander");
        }

        return commander;
    }

    public final LivenessManualView getView() {
        LivenessManualView manualView = this.view;
        if (manualView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("livenessManualView");
        }

        return manualView;
    }

    public final LogManager getLogManager() {
        LogManager logs = this.logManager;
        if (logs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("logManager");
        }

        return logs;
    }


    /**
     * Each injection setter below rejects null through checkNotNullParameter, so a field once set
     * can never go back to null through them.
     */
    public final void setCameraService(CameraService cameraService) {
        Intrinsics.checkNotNullParameter(cameraService, "<set-?>");
        this.cameraService = cameraService;
    }

    public final void setChallengeRepository(ChallengeRepository challengeRepository) {
        Intrinsics.checkNotNullParameter(challengeRepository, "<set-?>");
        this.challengeRepository = challengeRepository;
    }

    public final void setDelayManager(DelayScheduler delayManager) {
        Intrinsics.checkNotNullParameter(delayManager, "<set-?>");
        this.delayManager = delayManager;
    }

    public final void setJsonParser(ResponseParser jsonParser) {
        Intrinsics.checkNotNullParameter(jsonParser, "<set-?>");
        this.jsonParser = jsonParser;
    }

    public final void setNavigator(LivenessManualNavigator navigator) {
        Intrinsics.checkNotNullParameter(navigator, "<set-?>");
        this.navigator = navigator;
    }

    public final void setUiCommander(LivenessManualUiCommander uiCommander) {
        Intrinsics.checkNotNullParameter(uiCommander, "<set-?>");
        this.uiCommander = uiCommander;
    }

    public final void setView(LivenessManualView view) {
        Intrinsics.checkNotNullParameter(view, "<set-?>");
        this.view = view;
    }

    public final void setLogManager(LogManager logManager) {
        Intrinsics.checkNotNullParameter(logManager, "<set-?>");
        this.logManager = logManager;
    }

    public final void setResourceManager(ResourceHelper resourceManager) {
        Intrinsics.checkNotNullParameter(resourceManager, "<set-?>");
        this.resourceManager = resourceManager;
    }

    /**
     * The only setter that accepts null. A null value makes init() open the error screen.
     */
    public final void setSelfieSettings(SelfieSettings selfieSettings) {
        this.selfieSettings = selfieSettings;
    }

    @Override
    public void cancel() {
        // Teardown order: the superclass first, then detection stops and the camera is released,
        // which throws if no camera service was injected. Clearing the file and challenge means a
        // ChallengesCompletedAction that runs afterwards takes its warning branch, and a
        // FaceVerifyAction makes fetchNextChallenge throw.
        super.cancel();
        FaceDetectController detector = this.faceDetectView;
        if (detector != null) {
            detector.stopDetection();
        }

        CameraService camera = this.cameraService;
        if (camera == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cameraService");
        }

        camera.release();
        this.recordedSelfie = null;
        this.challenge = null;
    }

    @Override
    public void start() {
        // The whole challenge sequence starts from this one request; its result arrives in
        // RequestChallengeCallback.
        requestChallenge();
    }

    /**
     * Clears the challenge and the recording flag but does not touch the camera. Detection is
     * reset, not stopped.
     */
    @Override
    public void stop() {
        // With the flag cleared, a later StopRecordAction will not call camera.stopRecording, and
        // the next StartRecordAction counts as a new attempt.
        this.recording = false;
        this.challenge = null;
        FaceDetectController detector = this.faceDetectView;
        if (detector != null) {
            detector.resetDetection();
        }

    }

    @Override
    public void goBack() {
        LivenessManualNavigator manualNavigator = this.navigator;
        if (manualNavigator == null) {
            Intrinsics.throwUninitializedPropertyAccessException("livenessManualNavigator");
        }

        // Closing goes only through the navigator; the camera and detector are not touched here.
        manualNavigator.close();
    }

    /**
     * attemptCount goes back to -1 here, so attempt numbers restart at 0 for each session. The
     * camera listeners are attached before the settings check, so they are set even when the error
     * screen opens right away.
     */
    @Override
    public void init() {
        LivenessManualView manualView = this.view;
        if (manualView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("livenessManualView");
        }

        manualView.showPreview();
        this.attemptCount = -1;
        CameraService camera = this.cameraService;
        if (camera == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cameraService");
        }

        // Face lists from the camera go straight to the view, and preview size changes go to the
        // detector so it can map face positions to the screen.
        camera.setOnFaceDataListener(new LivenessManualPresenterImpl.FaceDataCallback());
        camera.setOnPreviewSizeChanged(new LivenessManualPresenterImpl.PreviewSizeCallback());
        // Null settings, which setSelfieSettings allows, open the error screen and release the
        // camera through cancel().
        SelfieSettings settings = this.selfieSettings;
        if (settings != null) {
            FaceDetectController detector = this.faceDetectView;
            if (detector != null) {
                detector.setSelfieSettings(settings);
            } else {
                // No face detection view to drive the challenge: open the error screen
                SdkGlobals.getRouter().showErrorScreen(Boolean.TRUE, null);
                this.cancel();
                return;
            }

            // Each wiring step below re-reads the field; together they connect recording start and
            // stop to the camera, the three timeouts to logging or navigation, and face
            // verification to fetchNextChallenge().
            detector = this.faceDetectView;
            if (detector != null) {
                detector.setStartRecordCallback(new LivenessManualPresenterImpl.StartRecordAction());
            }

            detector = this.faceDetectView;
            if (detector != null) {
                detector.setStopRecordCallback(new LivenessManualPresenterImpl.StopRecordAction());
            }

            detector = this.faceDetectView;
            if (detector != null) {
                detector.setOnTimeout(new LivenessManualPresenterImpl.TimeoutAction());
            }

            detector = this.faceDetectView;
            if (detector != null) {
                detector.setOnTotalTimeout(new LivenessManualPresenterImpl.TotalTimeoutAction());
            }

            detector = this.faceDetectView;
            if (detector != null) {
                detector.setOnNoFaceTimeout(new LivenessManualPresenterImpl.NoFaceTimeoutAction());
            }

            detector = this.faceDetectView;
            if (detector != null) {
                detector.setOnFaceVerify(new LivenessManualPresenterImpl.FaceVerifyAction());
            }

        } else {
            SdkGlobals.getRouter().showErrorScreen(Boolean.TRUE, null);
            this.cancel();
        }
    }

    /**
     * Must be called before init(). Otherwise the detector is missing and init() opens the
     * error screen.
     */
    @Override
    public void setFaceDetectController(FaceDetectController faceDetectView) {
        Intrinsics.checkNotNullParameter(faceDetectView, "faceDetectView");
        this.faceDetectView = faceDetectView;
    }

    /**
     * Requires challengeRepository to be injected; otherwise this throws before any request is
     * sent.
     */
    private final void requestChallenge() {
        ChallengeRepository repository = this.challengeRepository;
        if (repository == null) {
            Intrinsics.throwUninitializedPropertyAccessException("challengeRepository");
        }

        // Markers are replaced with an empty object before the first request, so markers from an
        // earlier run are not carried into this one.
        repository.setVideoMarkers(new JSONObject());

        // The session id comes from the global session config, and the response is handled by
        // RequestChallengeCallback.
        repository.startChallenge(SdkGlobals.getSessionConfig().getSessionId(), new CallbackHolder(new LivenessManualPresenterImpl.RequestChallengeCallback()));
    }

    /**
     * Called from FaceVerifyAction; it needs a current challenge id, so a verify event after
     * stop(), cancel() or a timeout has cleared the challenge ends in the RuntimeException below.
     */
    private final void fetchNextChallenge() {
        ChallengeResponse current = this.challenge;
        String challengeId = current != null ? current.getId() : null;
        if (challengeId != null) {
            ChallengeRepository repository = this.challengeRepository;
            if (repository == null) {
                Intrinsics.throwUninitializedPropertyAccessException("challengeRepository");
            }

            repository.nextChallenge(challengeId, new CallbackHolder(new LivenessManualPresenterImpl.NextChallengeCallback()));
        } else {
            throw new RuntimeException("LivenessManualPresenter :: getNextChallenge() -> challengeId is NULL");
        }
    }

    /**
     * Runs after each later challenge arrives. It logs how long the previous challenge took and
     * then restarts the timer, so each duration is measured from the previous step. With no
     * parameters, or parameters that are not configured, it reports a start-challenge error
     * instead of starting the challenge.
     */
    private final void completeChallengeStep() {
        ChallengeResponse current = this.challenge;
        if ((current != null ? current.getParameters() : null) != null) {
            current = this.challenge;
            ValidationParams params;
            // The first clause cannot be true here because of the outer check; in practice this
            // proceeds only when the parameters exist and report isConfigured() as true.
            if (current == null || (params = current.getParameters()) == null || params.isConfigured()) {
                LogManager logs = this.logManager;
                if (logs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("logManager");
                }

                ChallengeResponse finished = this.challenge;
                Intrinsics.checkNotNull(finished);
                // At this point this.challenge already holds the response just parsed by
                // NextChallengeCallback, and recordStartTime still holds the time set at the
                // previous step.
                LogManager.DefaultImpls.logChallengeDuration$default(logs, this.recordStartTime, finished, null, 4, null);
                this.recordStartTime = System.currentTimeMillis();
                FaceDetectController detector = this.faceDetectView;
                if (detector != null) {
                    ChallengeResponse shown = this.challenge;
                    ValidationParams challengeParams = shown != null ? shown.getParameters() : null;
                    ChallengeResponse idSource = this.challenge;
                    String shownId = idSource != null ? idSource.getId() : null;
                    detector.startChallenge(challengeParams, shownId);
                }

                return;
            }
        }

        LivenessManualUiCommander commander = this.uiCommander;
        if (commander == null) {
            Intrinsics.throwUninitializedPropertyAccessException("livenessManualUICommander");
        }

        commander.onStartChallengeError(null);
    }

    /**
     * Recording is stopped first so that recordedSelfie holds the finished file before the delayed
     * upload action reads it.
     */
    private final void completeChallenges() {
        this.stopRecording();
        FaceDetectController detector = this.faceDetectView;
        if (detector != null) {
            detector.resetDetection();
        }

        DelayScheduler scheduler = this.delayManager;
        if (scheduler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("delayManager");
        }

        // ChallengesCompletedAction runs after 500 ms through the injected scheduler and decides
        // between uploading and asking the user to try again.
        scheduler.postDelayed(500L, new LivenessManualPresenterImpl.ChallengesCompletedAction());
    }

    /**
     * Used for the first challenge only: it applies the same configured-parameters check as
     * completeChallengeStep() but logs no duration and leaves the timer that
     * RequestChallengeCallback set.
     */
    private final void showChallengeState() {
        ChallengeResponse current = this.challenge;
        ValidationParams params = current != null ? current.getParameters() : null;
        if (params != null) {
            current = this.challenge;
            ValidationParams latest;
            if (current == null || (latest = current.getParameters()) == null || latest.isConfigured()) {
                FaceDetectController detector = this.faceDetectView;
                if (detector != null) {
                    ChallengeResponse shown = this.challenge;
                    ValidationParams challengeParams = shown != null ? shown.getParameters() : null;
                    ChallengeResponse idSource = this.challenge;
                    String shownId = idSource != null ? idSource.getId() : null;
                    detector.startChallenge(challengeParams, shownId);
                }

                return;
            }
        }

        LivenessManualUiCommander commander = this.uiCommander;
        if (commander == null) {
            Intrinsics.throwUninitializedPropertyAccessException("livenessManualUICommander");
        }

        commander.onStartChallengeError(null);
    }

    /**
     * The recording flag makes repeated start callbacks count one attempt only. The attempt is
     * logged and the flag set only while the camera reports its recorder ready.
     */
    private final void startRecording() {
        if (!this.recording) {
            CameraService camera = this.cameraService;
            if (camera == null) {
                Intrinsics.throwUninitializedPropertyAccessException("cameraService");
            }

            if (camera.isRecorderReady()) {
                // Logging comes before the flag so that the attempt number reported matches the
                // recording about to start.
                this.logAttemptStart();
                this.recording = true;
                camera.startRecording();

            }
        }

    }

    /**
     * Only acts while recording. The camera's returned file replaces any earlier one, so only the
     * latest attempt's video is kept for upload.
     */
    private final void stopRecording() {
        if (this.recording) {
            this.recording = false;
            CameraService camera = this.cameraService;
            if (camera == null) {
                Intrinsics.throwUninitializedPropertyAccessException("cameraService");
            }

            this.recordedSelfie = camera.stopRecording();
            this.logFileSize();
        }

    }

    private final void logAttemptStart() {
        // Pre-increment from the -1 set in init(): the first attempt is logged as 0, the second as
        // 1.
        ++this.attemptCount;
        LogManager logs = this.logManager;
        if (logs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("logManager");
        }

        LogManager.DefaultImpls.logStartManualSelfieRecord$default(logs, this.attemptCount, null, 2, null);
    }

    /**
     * Logs the recorded file's duration from the resource helper together with the attempt number;
     * with no file the duration logged is 0.
     */
    private final void logFileSize() {
        long duration = 0L;
        if (this.recordedSelfie != null) {
            ResourceHelper resources = this.resourceManager;
            if (resources == null) {
                Intrinsics.throwUninitializedPropertyAccessException("resourceManager");
            }

            File selfie = this.recordedSelfie;
            Intrinsics.checkNotNull(selfie);

            duration = resources.getFileDuration(selfie);
        }

        LogManager logs = this.logManager;
        if (logs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("logManager");
        }

        LogManager.DefaultImpls.logStopManualSelfieRecord$default(logs, this.attemptCount, duration, null, 4, null);
    }

    /**
     * Nothing is logged when there is no recorded file, even if the upload callback fired.
     */
    private final void logUploadResult(boolean success, String message) {
        File selfie = this.recordedSelfie;
        if (selfie != null) {
            ResourceHelper resources = this.resourceManager;
            if (resources == null) {
                Intrinsics.throwUninitializedPropertyAccessException("resourceManager");
            }

            long duration = resources.getFileDuration(selfie);
            // Integer division truncates: 1,536,000 bytes gives 1500 KB, and a file under 1024
            // bytes gives 0.
            long sizeInKb = selfie.length() / 1024;
            LogManager logs = this.logManager;
            if (logs == null) {
                Intrinsics.throwUninitializedPropertyAccessException("logManager");
            }

            // A null response body is logged as an empty string.
            String text = message != null ? message : "";
            LogManager.DefaultImpls.logManualSelfieUploaded$default(logs, success, text, this.attemptCount, duration, (int) sizeInKb, null, 32, null);
        }

    }

    private final void uploadLivenessVideo() {
        LivenessManualNavigator manualNavigator = this.navigator;
        if (manualNavigator == null) {
            Intrinsics.throwUninitializedPropertyAccessException("livenessManualNavigator");
        }

        // The upload screen is shown before the upload starts.
        manualNavigator.setUploadScreenShown(true);
        Double sizeInMb = null;
        final File selfie = this.recordedSelfie;
        if (selfie != null) {
            // With no file the size stays null and appears as "null" in the debug message below.
            sizeInMb = FileSizes.sizeInMb(selfie);
        }

        long duration = 0L;
        File durationSource = this.recordedSelfie;
        if (durationSource != null) {
            ResourceHelper resources = this.resourceManager;
            if (resources == null) {
                Intrinsics.throwUninitializedPropertyAccessException("resourceManager");
            }

            duration = resources.getFileDuration(durationSource);
        }

        // Splits milliseconds for the message: 12,345 ms becomes 12 sec and 345 ms.
        long seconds = duration / 1000;
        duration %= 1000;
        LogManager logs = this.logManager;
        if (logs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("logManager");
        }

        LogManager.DefaultImpls.sendMessage$default(logs, "LivenessManualPresenter: uploadLivenessVideo() -> uploaded file info :: size = " + sizeInMb + " Mb && duration = " + seconds + " sec " + duration + " ms", LogLevel.DEBUG, null, false, null, 28, null);
        FaceDetectController detector = this.faceDetectView;
        if (detector != null) {
            // Detection is stopped so no further detector callbacks drive recording or challenges
            // during the upload.
            detector.stopDetection();
        }

        // Without an upload key the error screen opens at once, and the video is not sent.
        String uploadKey = SdkGlobals.getSessionConfig().getUserId();
        if (uploadKey != null) {
            ChallengeRepository repository = this.challengeRepository;
            if (repository == null) {
                Intrinsics.throwUninitializedPropertyAccessException("challengeRepository");
            }

            // The upload uses the user id as its key together with the session id and upload
            // metadata from the global session config; the outcome goes to UploadCallback.
            repository.uploadVideo(uploadKey, SdkGlobals.getSessionConfig().getSessionId(), this.recordedSelfie, SdkGlobals.getSessionConfig().getUploadMetadata(), new CallbackHolder(new UploadCallback()));
        } else {
            SdkGlobals.getRouter().showErrorScreen(Boolean.TRUE, null);
        }
    }

    /**
     * Holder for the create() method used through the static factory field.
     */
    public static final class Factory {
        private Factory() {
        }

        public final LivenessManualPresenterImpl create() {
            return new LivenessManualPresenterImpl();
        }
    }

    /**
     * Kotlin Function1 adapter: the generic invoke casts the argument to a List and returns Unit,
     * and the typed invoke rejects a null list before handing it to the view.
     */
    final class FaceDataCallback extends Lambda implements Function1 {
        FaceDataCallback() {
            super(1);
        }

        @Override
        public Object invoke(Object faces) {
            this.invoke((List) faces);
            return Unit.INSTANCE;
        }

        public final void invoke(List it) {
            Intrinsics.checkNotNullParameter(it, "it");
            getView().showFaceResults(it);
        }
    }

    /**
     * Unboxes both values through Number and forwards them to the detector; before the detector is
     * set, size changes are dropped.
     */
    final class PreviewSizeCallback extends Lambda implements Function2 {
        PreviewSizeCallback() {
            super(2);
        }

        @Override
        public Object invoke(Object width, Object height) {
            this.invoke(((Number) width).intValue(), ((Number) height).intValue());
            return Unit.INSTANCE;
        }

        public final void invoke(int width, int height) {
            FaceDetectController detector = faceDetectView;
            if (detector != null) {
                detector.setScreenSize(width, height);
            }

        }
    }

    /**
     * Bridges the detector's start-record event to startRecording(), where repeated events are
     * absorbed by the recording flag.
     */
    final class StartRecordAction extends Lambda implements Function0 {
        StartRecordAction() {
            super(0);
        }

        @Override
        public Object invoke() {
            this.run();
            return Unit.INSTANCE;
        }

        public final void run() {
            startRecording();
        }
    }

    /**
     * Bridges the detector's stop-record event to stopRecording(), which does nothing if no
     * recording is in progress.
     */
    final class StopRecordAction extends Lambda implements Function0 {
        StopRecordAction() {
            super(0);
        }

        @Override
        public Object invoke() {
            this.run();
            return Unit.INSTANCE;
        }

        public final void run() {
            stopRecording();
        }
    }

    /**
     * Handles the detector's per-challenge timeout.
     */
    final class TimeoutAction extends Lambda implements Function0 {
        TimeoutAction() {
            super(0);
        }

        @Override
        public Object invoke() {
            this.run();
            return Unit.INSTANCE;
        }

        /**
         * Assumes a challenge is active; checkNotNull throws if the timeout fires after the
         * challenge was cleared. Recording stops before the challenge is cleared and the re-auth
         * error screen opens.
         */
        public final void run() {
            LogManager logs = getLogManager();
            ChallengeResponse current = challenge;
            Intrinsics.checkNotNull(current);

            LogManager.DefaultImpls.logChallengeTimeout$default(logs, current, null, 2, null);
            stopRecording();
            challenge = null;
            getNavigator().handleResult(Boolean.TRUE, true);
        }
    }

    /**
     * Handles the overall timeout by logging only; recording, the challenge and navigation are
     * left as they are.
     */
    final class TotalTimeoutAction extends Lambda implements Function0 {
        TotalTimeoutAction() {
            super(0);
        }

        @Override
        public Object invoke() {
            this.run();
            return Unit.INSTANCE;
        }

        public final void run() {
            // When no challenge is active the event is ignored with nothing logged.
            ChallengeResponse current = challenge;
            if (current != null) {
                LogManager.DefaultImpls.logTotalChallengeTimeout$default(getLogManager(), current, null, 2, null);
            }

        }
    }

    /**
     * Uses the same navigator result as TimeoutAction but logs nothing, keeps the challenge and
     * does not stop recording.
     */
    final class NoFaceTimeoutAction extends Lambda implements Function0 {
        NoFaceTimeoutAction() {
            super(0);
        }

        @Override
        public Object invoke() {
            this.run();
            return Unit.INSTANCE;
        }

        public final void run() {
            getNavigator().handleResult(Boolean.TRUE, true);
        }
    }

    /**
     * Each verified face asks the server for the next challenge, with the reply handled by
     * NextChallengeCallback.
     */
    final class FaceVerifyAction extends Lambda implements Function0 {
        FaceVerifyAction() {
            super(0);
        }

        @Override
        public Object invoke() {
            this.run();
            return Unit.INSTANCE;
        }

        public final void run() {
            fetchNextChallenge();
        }
    }

    /**
     * Runs once the delay posted by completeChallenges() has passed.
     */
    final class ChallengesCompletedAction extends Lambda implements Function0 {
        ChallengesCompletedAction() {
            super(0);
        }

        @Override
        public Object invoke() {
            this.run();
            return Unit.INSTANCE;
        }

        /**
         * With no recorded file, nothing is uploaded. A warning is logged and the upload is
         * offered again.
         */
        public final void run() {
            if (recordedSelfie != null) {
                uploadLivenessVideo();
            } else {
                LogManager logs = LivenessManualPresenterImpl.this.getLogManager();
                LogManager.DefaultImpls.sendMessage$default(logs, "LivenessManualPresenter: challengesCompleted recordedSelfie is null (empty)", LogLevel.WARNING, null, false, null, 28, null);
                LivenessManualPresenterImpl.this.getUiCommander().onUploadVideoTryAgain();
            }

        }
    }

    /**
     * Handles the reply to the first challenge request.
     */
    final class RequestChallengeCallback extends Lambda implements Function3 {
        RequestChallengeCallback() {
            super(3);
        }

        @Override
        public Object invoke(Object body, Object success, Object statusCode) {
            this.invoke((String) body, ((Boolean) success).booleanValue(), (Integer) statusCode);
            return Unit.INSTANCE;

        }

        /**
         * The success flag is ignored, and only the status code decides. 204 is tested before the
         * 200 to 299 range, so it ends the run instead of being parsed. For example, 200 parses
         * the body and starts the challenge, 204 completes, and 500 reaches the error handler with
         * 500.
         */
        public final void invoke(String body, boolean success, Integer statusCode) {
            // 204: no further challenges
            if (statusCode != null && statusCode == 204) {
                completeChallenges();
            } else {
                IntRange successRange = new IntRange(200, 299);
                boolean inRange = statusCode != null && successRange.contains(statusCode.intValue());
                if (inRange) {
                    LivenessManualPresenterImpl presenter = LivenessManualPresenterImpl.this;
                    presenter.challenge = presenter.getJsonParser().getChallenge(body);
                    // The timer starts when the first challenge arrives, so
                    // completeChallengeStep() later measures from this point.
                    presenter.recordStartTime = System.currentTimeMillis();
                    showChallengeState();
                } else {
                    // Any other status, including a null one, is passed on unchanged to
                    // onStartChallengeError.
                    getUiCommander().onStartChallengeError(statusCode);
                }
            }

        }
    }

    final class NextChallengeCallback extends Lambda implements Function3 {
        NextChallengeCallback() {
            super(3);
        }

        @Override
        public Object invoke(Object body, Object success, Object statusCode) {
            this.invoke((String) body, ((Boolean) success).booleanValue(), (Integer) statusCode);
            return Unit.INSTANCE;
        }

        /**
         * Same status handling as the first request, except that on success the step is logged and
         * the timer restarts through completeChallengeStep().
         */
        public final void invoke(String body, boolean success, Integer statusCode) {
            // 204: no further challenges
            if (statusCode != null && statusCode == 204) {
                completeChallenges();
            } else {
                IntRange successRange = new IntRange(200, 299);
                if (statusCode != null && successRange.contains(statusCode.intValue())) {
                    LivenessManualPresenterImpl presenter = LivenessManualPresenterImpl.this;
                    presenter.challenge = presenter.getJsonParser().getChallenge(body);
                    completeChallengeStep();
                } else {
                    // On failure, recording is stopped before the failure is shown, which stores
                    // the file and logs its duration.
                    stopRecording();
                    getUiCommander().onLivenessFailed();
                }
            }

        }
    }

    final class UploadCallback extends Lambda implements Function3 {
        UploadCallback() {
            super(3);
        }

        @Override
        public Object invoke(Object body, Object success, Object statusCode) {
            this.invoke((String) body, ((Boolean) success).booleanValue(), (Integer) statusCode);
            return Unit.INSTANCE;
        }

        /**
         * The result is logged before the status is checked, so every reply is logged whenever a
         * file exists. The status then maps as follows: 2xx passes the body to
         * onUploadVideoSuccess, 422 means liveness failed, 401 offers a retry, and anything else,
         * including null, is an upload error.
         */
        public final void invoke(String body, boolean success, Integer statusCode) {
            logUploadResult(success, body);
            IntRange successRange = new IntRange(200, 299);
            boolean succeeded = false;
            if (statusCode != null && successRange.contains(statusCode.intValue())) {
                succeeded = true;
            }

            if (succeeded) {
                getUiCommander().onUploadVideoSuccess(body);
            } else if (statusCode != null && statusCode == 422) {
                getUiCommander().onLivenessFailed();
            } else if (statusCode != null && statusCode == 401) {
                getUiCommander().onUploadVideoTryAgain();
            } else {
                getUiCommander().onUploadVideoError();
            }

        }
    }

    /**
     * Public collaborator fields are filled by the setters; reading one that was never set throws
     * through its getter or through the inline checks.
     */
    public LogManager logManager;
    public ResourceHelper resourceManager;
    public CameraService cameraService;
    public ChallengeRepository challengeRepository;
    public DelayScheduler delayManager;
    /**
     * Set through setFaceDetectController(); while null, detector calls are skipped and init()
     * opens the error screen.
     */
    private FaceDetectController faceDetectView;
    /**
     * Incremented once per recording start; init() resets it to -1.
     */
    private int attemptCount = -1;
    private SelfieSettings selfieSettings;
    public LivenessManualView view;
    public LivenessManualUiCommander uiCommander;
    public LivenessManualNavigator navigator;
    public ResponseParser jsonParser;

    /**
     * True between a camera recording start and stop; it keeps start and stop calls paired.
     */
    private boolean recording;
    /**
     * The challenge currently shown. It is set by both challenge callbacks and cleared by stop(),
     * cancel() and TimeoutAction.
     */
    private ChallengeResponse challenge;
    /**
     * The last file returned by the camera; it is read for logging and uploading and cleared by
     * cancel().
     */
    private File recordedSelfie;
    /**
     * Wall-clock milliseconds when the current challenge step began, used as the base of each
     * logged challenge duration.
     */
    private long recordStartTime;

}
