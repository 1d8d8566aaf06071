/*
 * Runs a guided face-positioning challenge. A detector supplies face circles through
 * setDetectedFace, an 80 ms timer re-checks the latest circle against the current target, and the
 * view receives hints, state rings and recording commands. nextChallenge installs each target
 * after a minimum gap since the last reported outcome. On each frame, a PENDING/VERIFY state
 * machine arms and cancels four one-shot Handler timers, whose callbacks set ERROR, NO_FACE or
 * COMPLETE and write video markers to the challenge repository. setSettings must run before start,
 * since the first frame already reads the settings.
 */
package com.velvefen.passbase_sdk.ui.liveness_manual.face_detect;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;

import com.velvefen.passbase_sdk.capture.SelfieSettings;
import com.velvefen.passbase_sdk.challenge.repository.ChallengeRepository;
import com.velvefen.passbase_sdk.analytics.LogLevel;
import com.velvefen.passbase_sdk.analytics.LogManager;
import com.velvefen.passbase_sdk.util.delay.DelayScheduler;

import java.util.Timer;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.json.JSONObject;

public final class FaceDetectPresenter {
    private final FaceDetectViewContract view;
    /**
     * Repeating timer that triggers evaluateFrame; startFrameTimer replaces it and stop cancels
     * it, but reset leaves it running.
     */
    private Timer frameTimer;
    /**
     * Latest circle from setDetectedFace; every tick reads it, so the same circle is re-evaluated
     * when the detector reports more slowly than the 80 ms tick.
     */
    private Circle detectedFace;
    /**
     * Circle the face must match; its x and y are compared with the face centre and its distance
     * with the face's distance value.
     */
    private Circle targetCircle;
    private SelfieSettings settings;
    /**
     * True from NextChallengeAction until reset; the no-face timer is only armed while it is set.
     */
    private boolean active;
    private FaceChallenge challenge;
    /**
     * Counts challenges installed since the last reset; 1 marks the first challenge, which drives
     * recording and the total timeout instead of the per-challenge timeout.
     */
    private int attemptCount;
    /**
     * Each of these four handlers is non-null only while its timer is armed; the schedule methods
     * skip when one exists, and the cancel methods remove all of its callbacks and null the field
     * so it can be armed again.
     */
    private Handler timeoutHandler;
    private Handler completeHandler;
    private Handler totalTimeoutHandler;
    private Handler noFaceHandler;
    /**
     * PENDING and VERIFY change on frames; ERROR, NO_FACE and COMPLETE are set only by timer
     * callbacks and last until NextChallengeAction sets PENDING.
     */
    private DetectState state;
    /**
     * startTime is when the face entered the target on the first challenge; endTime is the latest
     * entry into any target; both feed the success markers.
     */
    private long startTime;
    private long endTime;
    /**
     * Time of the last reported timeout, no-face or success; zero means none yet, which lets
     * runAfterDelay run the first challenge at once.
     */
    private long lastEventTime;

    /**
     * These lazies and lazyLogger below resolve from the global SDK graph on first use, not at
     * construction.
     */
    private final Lazy lazyEventLogger = LazyKt.lazy(EventLoggerFactory.INSTANCE);

    private final Lazy lazyScheduler = LazyKt.lazy(SchedulerFactory.INSTANCE);

    /**
     * Averages a size score (the smaller distance over the larger, as a percentage) and a centre
     * score (100 minus the centre offset as a percentage of the target's distance). Example:
     * target distance 200, face 150 and offset 20 give (75 + 90) / 2 = 82.5, truncated to 82. The
     * centre score goes negative once the offset exceeds the target distance.
     */
    private final int calculateMatchScore(Circle detected, Circle target) {
        float targetSize = target.getDistance();
        float detectedSize = detected.getDistance();
        float centerOffset = PointDistance.INSTANCE.distance(target.getCenter(), detected.getCenter());

        float percent = 100;
        return (int) ((Math.min(targetSize, detectedSize) / Math.max(targetSize, detectedSize) * percent + (percent - centerOffset / targetSize * percent)) / 2);
    }

    /**
     * Returns the depth tolerance fraction, the thresholdRadius of the settings entry for the
     * current challenge's verify distance; throws if setSettings was never called.
     */
    private final float getRadiusTolerance() {
        FaceVerifyDistance verifyDistance = this.challenge.getVerifyDistance();
        SelfieSettings.FaceDistance faceDistance;
        switch (verifyDistance) {
            case INITIAL: {
                SelfieSettings selfieSettings = this.settings;
                if (selfieSettings == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("selfieSettings");
                    throw null;
                }
                faceDistance = selfieSettings.getInitFaceDistance();
                break;
            }
            case FAR: {
                SelfieSettings selfieSettings = this.settings;
                if (selfieSettings == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("selfieSettings");
                    throw null;
                }
                faceDistance = selfieSettings.getFarFaceDistance();
                break;
            }
            case CLOSE: {
                SelfieSettings selfieSettings = this.settings;
                if (selfieSettings == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("selfieSettings");
                    throw null;
                }
                faceDistance = selfieSettings.getCloseFaceDistance();
                break;
            }
            default:
                throw new NoWhenBranchMatchedException();
        }
        return (float) faceDistance.getThresholdRadius();
    }

    /**
     * Returns the centre tolerance fraction, the thresholdCenter of the same per-distance entry;
     * isFaceInTarget and resolveHint apply it to both x and y.
     */
    private final float getSizeTolerance() {
        FaceVerifyDistance verifyDistance = this.challenge.getVerifyDistance();
        SelfieSettings.FaceDistance faceDistance;
        switch (verifyDistance) {
            case INITIAL: {
                SelfieSettings selfieSettings = this.settings;
                if (selfieSettings == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("selfieSettings");
                    throw null;
                }
                faceDistance = selfieSettings.getInitFaceDistance();
                break;
            }
            case FAR: {
                SelfieSettings selfieSettings = this.settings;
                if (selfieSettings == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("selfieSettings");
                    throw null;
                }
                faceDistance = selfieSettings.getFarFaceDistance();
                break;
            }
            case CLOSE: {
                SelfieSettings selfieSettings = this.settings;
                if (selfieSettings == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("selfieSettings");
                    throw null;
                }
                faceDistance = selfieSettings.getCloseFaceDistance();
                break;
            }
            default:
                throw new NoWhenBranchMatchedException();
        }
        return (float) faceDistance.getThresholdCenter();
    }

    /**
     * Runs once per frame tick. It first updates the hint and the no-face timer from the current
     * circles, then advances the state machine from the previous state and whether the face is
     * inside the target.
     */
    private final void evaluateFrame() {
        boolean inTarget = this.isFaceInTarget(this.detectedFace, this.targetCircle);
        FaceDetectHint hint = this.resolveHint(inTarget, this.detectedFace, this.targetCircle);
        this.view.showPosition(hint);
        // A missing face keeps the no-face timer armed, and any other hint cancels it, so only an
        // unbroken run of no-face frames can fire it.
        if (hint == FaceDetectHint.PendingNoFace) {
            this.view.showStateChange(this.challenge.getVerifyDistance(), ChallengeState.NONE);
            this.scheduleNoFaceTimer();
        } else {
            this.cancelNoFaceTimer();
            this.view.showStateChange(this.challenge.getVerifyDistance(), ChallengeState.DETECT_PENDING);
        }
        DetectState currentState = this.state;

        // Still searching: the frame colour follows the match score, and from the second challenge
        // on the per-challenge timeout is armed.
        if (currentState == DetectState.PENDING && !inTarget) {
            final int matchScore = this.calculateMatchScore(this.detectedFace, this.targetCircle);
            this.view.drawFaceFrameByScore(this.detectedFace, matchScore);
            if (this.attemptCount > 1) {
                this.scheduleTimeout();
            }
            this.view.showDetectState(ChallengeState.DETECT_PENDING);
            this.view.hideSelfieAnimation();
        } else if (currentState == DetectState.PENDING && inTarget) {
            this.state = DetectState.VERIFY;
            this.scheduleCompletion();
            this.cancelTimeoutTimer();
            FaceDetectViewContract.FaceDetectViewDefaults.drawFaceFrameByScore(this.view, null, null, 2, null);
            this.view.showStateDelay(this.challenge.getVerifyDistance(), this.challenge.getDelay());
            this.view.clearProgress();
            final ChallengeState validating = ChallengeState.FACE_VALIDATING;
            this.view.showDetectState(validating);
            this.view.showStateChange(this.challenge.getVerifyDistance(), validating);
            this.view.showSelfieAnimation();
            // On the first challenge, entering the target starts the video, the recording clock
            // and the total timeout.
            if (this.attemptCount == 1) {
                this.startTime = System.currentTimeMillis();
                this.view.startRecording();
                this.scheduleTotalTimeout();
            }
            // Records the latest entry time; reportSuccess turns it into ts_start.
            this.endTime = System.currentTimeMillis();
        } else {
            // Leaving during the hold aborts it; on the first challenge the recording and total
            // timeout also stop, so the next entry restarts them with a new startTime.
            if (currentState == DetectState.VERIFY && !inTarget) {
                this.state = DetectState.PENDING;
                if (this.attemptCount > 1) {
                    this.scheduleTimeout();
                } else {
                    this.view.stopRecording();
                    this.cancelTotalTimer();
                }
                this.cancelCompletionTimer();
                this.view.resetView();
                this.view.showDetectState(ChallengeState.DETECT_PENDING);
            } else if (currentState == DetectState.VERIFY && inTarget) {
                FaceDetectViewContract.FaceDetectViewDefaults.drawFaceFrameByScore(this.view, null, null, 2, null);
                final ChallengeState validating = ChallengeState.FACE_VALIDATING;
                this.view.showDetectState(validating);
                this.view.showStateChange(this.challenge.getVerifyDistance(), validating);
            } else if (currentState == DetectState.ERROR || currentState == DetectState.NO_FACE) {
                FaceDetectViewContract.FaceDetectViewDefaults.drawFaceFrameByScore(this.view, null, null, 2, null);
                this.view.clearProgress();
                this.view.resetView();
                final ChallengeState timeOut = ChallengeState.TIME_OUT;
                this.view.showDetectState(timeOut);
                this.view.showStateChange(this.challenge.getVerifyDistance(), timeOut);
                this.view.showPosition(FaceDetectHint.None);
            } else if (currentState == DetectState.COMPLETE) {
                FaceDetectViewContract.FaceDetectViewDefaults.drawFaceFrameByScore(this.view, null, null, 2, null);
                this.view.clearProgress();
                this.view.resetView();
                this.view.showDetectState(ChallengeState.SUCCESSFUL);
                this.view.hideSelfieAnimation();
                this.view.clearStateRing();
                if (this.attemptCount == 1) {
                    this.view.showPosition(FaceDetectHint.ValidatedSuccessFirst);
                } else {
                    this.view.showPosition(FaceDetectHint.ValidatedSuccessLast);
                }
            }
        }
    }

    /**
     * Arms the overall timeout once; the settings check runs first, so it throws without settings
     * even when the timer is already armed.
     */
    private final void scheduleTotalTimeout() {
        SelfieSettings selfieSettings = this.settings;
        long totalTimeout;
        if (selfieSettings == null) {
            Intrinsics.throwUninitializedPropertyAccessException("selfieSettings");
            throw null;
        }
        totalTimeout = selfieSettings.getTotalTimeout();
        if (this.totalTimeoutHandler == null) {
            Handler handler = new Handler();
            this.totalTimeoutHandler = handler;
            if (handler != null) {
                handler.postDelayed(new TotalTimeoutCallable(), totalTimeout);
            }
        }
    }

    private final LogManager getLogger() {
        return (LogManager) lazyLogger.getValue();
    }

    private final DelayScheduler getScheduler() {
        return (DelayScheduler) lazyScheduler.getValue();
    }

    /**
     * Arms a fixed 5000 ms no-face timer, but only while a challenge is active and no such timer
     * is pending.
     */
    private final void scheduleNoFaceTimer() {
        if (this.active) {
            if (this.noFaceHandler == null) {
                Handler handler = new Handler();
                this.noFaceHandler = handler;
                if (handler != null) {
                    handler.postDelayed(new NoFaceCallable(), 5000L);
                }
            }
        }
    }

    /**
     * Arms the current challenge's timeout once; calls made while it is armed, as happens on every
     * out-of-target frame, keep the original deadline.
     */
    private final void scheduleTimeout() {
        if (this.timeoutHandler == null) {
            Handler handler = new Handler();
            this.timeoutHandler = handler;
            if (handler != null) {
                handler.postDelayed(new ChallengeTimeoutCallable(), this.challenge.getTimeout());
            }
        }
    }

    /**
     * Both failure reports clear the video markers with an empty object and stamp lastEventTime,
     * so runAfterDelay holds the next challenge for the error message timeout.
     */
    private final void reportTimeout() {
        this.getEventLogger().setVideoMarkers(new JSONObject());
        this.lastEventTime = System.currentTimeMillis();
        this.view.timeout();
    }

    private final void reportNoFace() {
        this.getEventLogger().setVideoMarkers(new JSONObject());
        this.lastEventTime = System.currentTimeMillis();
        this.view.noFaceTimeout();
    }

    /**
     * Arms the hold-to-complete timer for the challenge delay, once per entry into the target.
     */
    private final void scheduleCompletion() {
        if (this.completeHandler == null) {
            Handler handler = new Handler();
            this.completeHandler = handler;
            if (handler != null) {
                handler.postDelayed(new CompleteTimeoutCallable(), this.challenge.getDelay());
            }
        }
    }

    private final void cancelTotalTimer() {
        final Handler totalTimeout = this.totalTimeoutHandler;
        if (totalTimeout != null) {
            totalTimeout.removeCallbacksAndMessages(null);
        }
        this.totalTimeoutHandler = null;
    }

    private final void cancelNoFaceTimer() {
        final Handler noFace = this.noFaceHandler;
        if (noFace != null) {
            noFace.removeCallbacksAndMessages(null);
        }
        this.noFaceHandler = null;
    }

    private final void cancelTimeoutTimer() {
        final Handler timeout = this.timeoutHandler;
        if (timeout != null) {
            timeout.removeCallbacksAndMessages(null);
        }
        this.timeoutHandler = null;
    }

    private final void cancelCompletionTimer() {
        final Handler complete = this.completeHandler;
        if (complete != null) {
            complete.removeCallbacksAndMessages(null);
        }
        this.completeHandler = null;
    }

    /**
     * The target box spans each coordinate plus or minus that coordinate times a tolerance
     * fraction, with inclusive bounds. Example: target (500, 400, 200) with both fractions 0.1
     * accepts x 450 to 550, y 360 to 440 and distance 180 to 220.
     */
    private final boolean isFaceInTarget(Circle detected, Circle target) {
        float widthTolerance = target.getX() * this.getSizeTolerance();
        float heightTolerance = target.getY() * this.getSizeTolerance();
        float depthTolerance = target.getDistance() * this.getRadiusTolerance();
        float minX = target.getX() - widthTolerance;
        float maxX = target.getX() + widthTolerance;
        float detectedX = detected.getX();
        boolean inX = detectedX >= minX && detectedX <= maxX;
        float minY = target.getY() - heightTolerance;
        float maxY = target.getY() + heightTolerance;
        float detectedY = detected.getY();

        boolean inY = detectedY >= minY && detectedY <= maxY;
        float minZ = target.getDistance() - depthTolerance;
        float maxZ = target.getDistance() + depthTolerance;
        float detectedZ = detected.getDistance();

        boolean inZ = detectedZ >= minZ && detectedZ <= maxZ;
        return inX && inY && inZ;
    }

    /**
     * Picks the guidance hint. Offsets are measured from the target shifted by half its tolerance,
     * and a direction hint is given only when the distance is in range and one axis dominates.
     */
    private final FaceDetectHint resolveHint(boolean inTarget, Circle detected, Circle target) {
        float widthTolerance = target.getX() * this.getSizeTolerance();
        float heightTolerance = target.getY() * this.getSizeTolerance();
        float depthTolerance = target.getDistance() * this.getRadiusTolerance();
        float offsetX = (target.getX() + widthTolerance / 2 - detected.getX());
        float offsetY = (target.getY() + heightTolerance / 2 - detected.getY());
        float absOffsetX = Math.abs(offsetX);
        float absOffsetY = Math.abs(offsetY);
        float minZ = target.getDistance() - depthTolerance;

        float detectedZ = detected.getDistance();
        float maxZ = target.getDistance() + depthTolerance;
        boolean inZ = detectedZ >= minZ && detectedZ <= maxZ;

        FaceDetectHint hint;

        if (inTarget) {
            hint = FaceDetectHint.Validation;
        } else {
            // 5000 is the missing-face marker from setDetectedFace; such frames fall through to
            // PendingNoFace, as does a frame whose offsets tie while its distance equals the
            // target's.
            if (detected.getDistance() != 5000f) {
                // Example with the target above: a face at (600, 410, 200) gives offsetX = 500 +
                // 25 - 600 = -75 and offsetY = 400 + 20 - 410 = 10, so x dominates and the hint is
                // PendingOffLeft.
                if (inZ && absOffsetX > absOffsetY && offsetX < 0) {
                    return FaceDetectHint.PendingOffLeft;
                } else if (inZ && absOffsetX > absOffsetY && offsetX > 0) {
                    return FaceDetectHint.PendingOffRight;
                } else if (inZ && absOffsetY > absOffsetX && offsetY < 0) {
                    return FaceDetectHint.PendingOffDown;
                } else if (inZ && absOffsetY > absOffsetX && offsetY > 0) {
                    return FaceDetectHint.PendingOffUp;
                } else if (detected.getDistance() > target.getDistance()) {
                    return FaceDetectHint.PendingTooClose;
                } else if (detected.getDistance() < target.getDistance()) {
                    return FaceDetectHint.PendingTooFar;
                }
            }
            hint = FaceDetectHint.PendingNoFace;
        }
        return hint;
    }

    /**
     * Markers are relative to the first challenge's startTime: start 10000, latest entry 12000 and
     * now 13000 give ts_start 2000 and ts_end 3000.
     */
    private final void reportSuccess() {
        try {
            JSONObject payload = new JSONObject();
            payload.put("challenge_id", this.challenge.getChallengeId());
            payload.put("ts_start", this.endTime - this.startTime);
            payload.put("ts_end", System.currentTimeMillis() - this.startTime);
            this.getEventLogger().setVideoMarkers(payload);
            this.view.faceVerified();
            this.lastEventTime = System.currentTimeMillis();
        } catch (Throwable throwable) {
            // JSONObject.put declares the checked JSONException; it is rethrown unchanged rather
            // than wrapped.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The Handler binds to the calling thread's looper, so evaluateFrame runs there even though
     * the Timer ticks on its own thread.
     */
    private final void startFrameTimer() {
        final Handler handler = new Handler(new Handler.Callback() {
            @Override
            public final boolean handleMessage(Message it) {
                FaceDetectPresenter.this.evaluateFrame();
                return true;
            }
        });
        // Cancelling the old timer first keeps one tick source; otherwise each new challenge would
        // add another 80 ms stream of evaluations.
        Timer currentTimer = this.frameTimer;
        if (currentTimer != null) {
            currentTimer.cancel();
        }

        this.frameTimer = null;
        this.frameTimer = new Timer();
        Timer timer = this.frameTimer;
        if (timer != null) {
            // First tick right away, then every 80 ms, about 12 evaluations per second.
            timer.schedule(new FrameTimerTask(handler), 0L, 80L);
        }

    }

    /**
     * Holds the action until a minimum gap has passed since lastEventTime: the error message
     * timeout after a timeout or no-face, the start success timeout when the challenge that just
     * ended was the first, and otherwise the poll interval.
     */
    private final void runAfterDelay(Function0<Unit> action) {
        long delay = System.currentTimeMillis() - lastEventTime;

        long timeout;
        if (state == DetectState.ERROR) {
            SelfieSettings selfieSettings = settings;
            if (selfieSettings == null) {
                Intrinsics.throwUninitializedPropertyAccessException("selfieSettings");
                throw null;
            }
            timeout = selfieSettings.getErrorMessageTimeout();
        } else if (state == DetectState.NO_FACE) {
            SelfieSettings selfieSettings = settings;
            if (selfieSettings == null) {
                Intrinsics.throwUninitializedPropertyAccessException("selfieSettings");
                throw null;
            }
            timeout = selfieSettings.getErrorMessageTimeout();
        } else {
            SelfieSettings selfieSettings = settings;
            if (selfieSettings == null) {
                Intrinsics.throwUninitializedPropertyAccessException("selfieSettings");
                throw null;
            }
            if (attemptCount == 1) {
                timeout = selfieSettings.getStartSuccessTimeout();
            } else {
                timeout = selfieSettings.getPollInterval();
            }
        }

        // Example: a 3000 ms gap with the last event 1200 ms ago posts the action 1800 ms later;
        // with no event yet, or once the gap has passed, the action runs at once on the caller's
        // thread.
        if (lastEventTime != 0L && delay < timeout) {
            getScheduler().postDelayed(timeout - delay, new DelayedCallback(action));
        } else {
            action.invoke();
        }
    }

    private final ChallengeRepository getEventLogger() {
        return (ChallengeRepository) lazyEventLogger.getValue();
    }


    /**
     * Leaves the state and the frame timer alone; clearing active stops new no-face timers, and
     * attemptCount 0 makes the next challenge count as the first again.
     */
    public final void reset() {
        this.active = false;
        this.attemptCount = 0;
        this.cancelTotalTimer();
        this.cancelTimeoutTimer();
        this.cancelCompletionTimer();
        this.cancelNoFaceTimer();
        this.view.clearShownStates();
    }

    /**
     * Returns sizePortrait of the settings entry for the given distance; throws if settings are
     * unset.
     */
    public final float getChallengeScale(FaceVerifyDistance d) {
        Intrinsics.checkNotNullParameter(d, "d");

        SelfieSettings.FaceDistance faceDistance;
        switch (d) {
            case INITIAL: {
                if (this.settings != null) {
                    faceDistance = this.settings.getInitFaceDistance();
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("selfieSettings");
                    throw null;
                }
                break;
            }
            case FAR: {
                if (this.settings != null) {
                    faceDistance = this.settings.getFarFaceDistance();
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("selfieSettings");
                    throw null;
                }
                break;
            }
            case CLOSE: {
                if (this.settings != null) {
                    faceDistance = this.settings.getCloseFaceDistance();
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("selfieSettings");
                    throw null;
                }
                break;
            }
            default:
                throw new NoWhenBranchMatchedException();
        }
        return (float) faceDistance.getSizePortrait();
    }

    /**
     * Returns the configured x and y position for the challenge's verify distance, converted to
     * floats.
     */
    public final PointF getChallengePoint(FaceChallenge c) {
        Intrinsics.checkNotNullParameter(c, "c");

        PointF point;
        FaceVerifyDistance d = c.getVerifyDistance();
        switch (d) {
            case INITIAL: {
                if (this.settings != null) {
                    float x = (float) this.settings.getInitFaceDistance().getPositionX();
                    float y = (float) this.settings.getInitFaceDistance().getPositionY();
                    point = new PointF(x, y);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("selfieSettings");
                    throw null;
                }
                break;
            }
            case FAR: {
                if (this.settings != null) {
                    float x = (float) this.settings.getFarFaceDistance().getPositionX();
                    float y = (float) this.settings.getFarFaceDistance().getPositionY();
                    point = new PointF(x, y);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("selfieSettings");
                    throw null;
                }
                break;
            }
            case CLOSE: {
                if (this.settings != null) {
                    float x = (float) this.settings.getCloseFaceDistance().getPositionX();
                    float y = (float) this.settings.getCloseFaceDistance().getPositionY();
                    point = new PointF(x, y);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("selfieSettings");
                    throw null;
                }
                break;
            }
            default:
                throw new NoWhenBranchMatchedException();
        }
        return point;
    }

    /**
     * The scheduler shows the current challenge's state ring at once and its state after 100 ms.
     * The first frame tick is also posted at once and reads the settings.
     */
    public final void start() {
        getScheduler().postDelayed(100L, new ShowStateAction());
        DelayScheduler.DelayDefaults.postDelayed(getScheduler(), 0L, new ShowStateChangeAction(), 1, null);
        this.view.showDetectState(ChallengeState.INIT);
        this.view.showPosition(FaceDetectHint.Initialization);
        this.startFrameTimer();
    }

    /**
     * Unlike reset, also cancels the frame timer, so it posts no more frames.
     */
    public final void stop() {
        this.reset();
        final Timer timer = this.frameTimer;
        if (timer != null) {
            timer.cancel();
        }
        this.frameTimer = null;
    }

    /**
     * The switch waits for runAfterDelay's gap, and until then the previous challenge and its
     * state stay in force.
     */
    public final void nextChallenge(final FaceChallenge fvChallenge, final Circle newTargetCircle) {
        Intrinsics.checkNotNullParameter(fvChallenge, "fvChallenge");
        Intrinsics.checkNotNullParameter(newTargetCircle, "newTargetCircle");
        runAfterDelay(new NextChallengeAction(fvChallenge, newTargetCircle));

    }


    public final void setDetectedFace(Circle detected) {
        // A missing face is marked by a distance of 5000.
        if (detected == null) {
            detected = new Circle(0, 0, 5000);
        }
        this.detectedFace = detected;
    }

    /**
     * Must be called before start, because every tolerance, scale, position and delay lookup
     * throws an uninitialized-property error while settings is null.
     */
    public final void setSettings(SelfieSettings settings) {
        Intrinsics.checkNotNullParameter(settings, "settings");

        this.settings = settings;
    }

    {
        // Placeholders until nextChallenge supplies the real challenge and target; the initial
        // state is PENDING.
        this.detectedFace = new Circle(0f, 0f, 0f);
        this.targetCircle = new Circle(Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE);
        this.challenge = new FaceChallenge(FaceVerifyDistance.INITIAL, 5000L, 1000L, null, 8, null);
        this.state = DetectState.PENDING;
    }

    public FaceDetectPresenter(FaceDetectViewContract view) {
        Intrinsics.checkNotNullParameter(view, "view");

        this.view = view;
    }

    private final Lazy lazyLogger = LazyKt.lazy(LoggerFactory.INSTANCE);

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Per-challenge timeout: clears all timers, marks ERROR and reports the timeout; the frame
     * timer, still running, then shows the timeout display.
     */
    private final class ChallengeTimeoutCallable implements Runnable {
        @Override
        public void run() {

            reset();
            state = DetectState.ERROR;
            reportTimeout();
        }
    }

    /**
     * Overall timeout on the first challenge. It also runs the total-timeout callback.
     */
    private final class TotalTimeoutCallable implements Runnable {
        @Override
        public void run() {
            FaceDetectPresenter.this.reset();
            FaceDetectPresenter.this.state = DetectState.ERROR;
            FaceDetectPresenter.this.reportTimeout();
            FaceDetectPresenter.this.view.totalTimeout();
            FaceDetectPresenter.this.cancelTotalTimer();
        }
    }

    /**
     * Fires after 5000 ms of continuous no-face frames: logs a warning, marks NO_FACE, clears
     * timers and reports. NO_FACE is what makes runAfterDelay use the error message gap.
     */
    private final class NoFaceCallable implements Runnable {
        @Override
        public void run() {

            LogManager.DefaultImpls.sendMessage$default(FaceDetectPresenter.this.getLogger(), "noFaceTimerEvent",
                    LogLevel.WARNING, null, false, null, 28, null);
            FaceDetectPresenter.this.state = DetectState.NO_FACE;
            reset();
            FaceDetectPresenter.this.reportNoFace();
            FaceDetectPresenter.this.cancelNoFaceTimer();
        }
    }

    /**
     * Hold completed: marks COMPLETE so later ticks show success, frees the handler slot and
     * reports the markers.
     */
    private final class CompleteTimeoutCallable implements Runnable {
        @Override
        public void run() {

            state = DetectState.COMPLETE;
            cancelCompletionTimer();
            reportSuccess();
        }
    }

    /**
     * Both display actions read the challenge when they run, not when start posts them.
     */
    private final class ShowStateAction extends Lambda implements Function0 {
        ShowStateAction() {
            super(0);
        }

        private void runAction() {
            FaceDetectPresenter.this.view.showState(FaceDetectPresenter.this.challenge.getVerifyDistance());
        }

        @Override
        public Object invoke() {
            runAction();
            return Unit.INSTANCE;
        }

    }

    private final class ShowStateChangeAction extends Lambda implements Function0 {
        ShowStateChangeAction() {
            super(0);
        }

        private void runAction() {
            FaceDetectPresenter.this.view.showStateChange(FaceDetectPresenter.this.challenge.getVerifyDistance(), ChallengeState.DETECT_PENDING);
        }

        @Override
        public Object invoke() {
            runAction();
            return Unit.INSTANCE;
        }
    }

    /**
     * Installs the next challenge once runAfterDelay allows it, keeping the arguments until then.
     */
    private final class NextChallengeAction extends Lambda implements Function0 {
        final FaceChallenge fvChallenge;
        final Circle newTargetCircle;

        /**
         * Cancels the previous challenge's timeout and hold timers but leaves the total timeout
         * armed, so it can span later challenges; restarting the frame timer replaces the old one.
         */
        private void runAction() {
            FaceDetectPresenter.this.challenge = fvChallenge;
            // The increment makes the first call after reset count as challenge 1.
            FaceDetectPresenter.this.attemptCount = FaceDetectPresenter.this.attemptCount + 1;
            FaceDetectPresenter.this.state = DetectState.PENDING;
            FaceDetectPresenter.this.targetCircle = newTargetCircle;
            FaceDetectPresenter.this.active = true;
            FaceDetectPresenter.this.view.showStateChange(FaceDetectPresenter.this.challenge.getVerifyDistance(), ChallengeState.DETECT_PENDING);
            FaceDetectPresenter.this.view.showState(FaceDetectPresenter.this.challenge.getVerifyDistance());
            FaceDetectPresenter.this.view.setSelfieAnimationSize((int) newTargetCircle.getDistance());
            FaceDetectPresenter.this.view.clearShownStates();
            FaceDetectPresenter.this.cancelTimeoutTimer();
            FaceDetectPresenter.this.cancelCompletionTimer();
            FaceDetectPresenter.this.startFrameTimer();
        }

        @Override
        public Object invoke() {
            runAction();
            return Unit.INSTANCE;
        }

        NextChallengeAction(FaceChallenge fvChallenge, Circle newTargetCircle) {
            super(0);
            this.fvChallenge = fvChallenge;
            this.newTargetCircle = newTargetCircle;
        }

    }
}
