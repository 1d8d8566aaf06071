/*
 * Turns liveness and upload outcomes into deferred commands: each callback wraps its data in an
 * action object and hands it to postCommand from CommandQueueBase, and the action's perform does
 * the work when the queue runs it. The actions reach the navigator, presenter, response parser and
 * delay scheduler through getters that throw if the matching field was never set, so the setters
 * must be called after Factory.create before any command runs. The upload-success path stops the
 * presenter, parses the response into an access key and verification steps, advances the router,
 * and schedules hiding of the upload screen. The other paths hide the upload screen if needed and
 * report to the navigator through handleResult.
 */
package com.velvefen.passbase_sdk.ui.liveness_manual;

import android.util.Log;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.verification.ContentBundle;
import com.velvefen.passbase_sdk.ui.base.command.CommandQueueBase;
import com.velvefen.passbase_sdk.util.delay.DelayScheduler;
import com.velvefen.passbase_sdk.parsing.ResponseParser;
import com.velvefen.passbase_sdk.ui.resource.ResourceHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class LivenessUiCommander extends CommandQueueBase implements LivenessManualUiCommander {

    /**
     * Shared factory, and the only public way to build an instance, since the constructor is
     * private.
     */
    public static final Factory FACTORY = new Factory();

    /**
     * Injected through the setters below. Actions read them only through the null-checking
     * getters, at run time rather than at post time.
     */
    public DelayScheduler delayManager;
    public ResponseParser jsonParser;
    public LivenessManualNavigator navigator;
    public LivenessManualPresenter presenter;
    public LivenessManualView view;

    public ResourceHelper resourceManager;

    private LivenessUiCommander() {
    }

    @Override
    public void onStartChallengeError(final Integer code) {
        postCommand(new StartChallengeErrorAction(code));
    }

    @Override
    public void onUploadVideoTryAgain() {
        // Queued rather than run at once. The navigator calls happen when the queue executes the
        // action.
        postCommand(new TryAgainAction());
    }

    @Override
    public void onUploadVideoSuccess(final String body) {
        // The raw body is captured now and parsed only when the action runs.
        postCommand(new UploadSuccessAction(body));
    }

    @Override
    public void onLivenessFailed() {
        postCommand(new LivenessFailedAction());
    }

    @Override
    public void onUploadVideoError() {
        postCommand(new UploadErrorAction());
    }


    /**
     * Each getter throws an uninitialized-property exception instead of returning null.
     */
    public final DelayScheduler getDelayManager() {
        final DelayScheduler delayScheduler = this.delayManager;
        if (delayScheduler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("delayManager");
        }
        return delayScheduler;
    }


    public final ResponseParser getJsonParser() {
        final ResponseParser parser = this.jsonParser;
        if (parser == null) {
            Intrinsics.throwUninitializedPropertyAccessException("jsonParser");
        }
        return parser;
    }

    public final LivenessManualNavigator getNavigator() {
        final LivenessManualNavigator livenessManualNavigator = this.navigator;
        if (livenessManualNavigator == null) {
            // The exception names livenessManualNavigator, not the field name navigator.
            Intrinsics.throwUninitializedPropertyAccessException("livenessManualNavigator");
        }
        return livenessManualNavigator;
    }

    public final LivenessManualPresenter getPresenter() {
        final LivenessManualPresenter livenessManualPresenter = this.presenter;
        if (livenessManualPresenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("livenessManualPresenter");
        }
        return livenessManualPresenter;
    }

    /**
     * Unlike the other failure actions, this one does not hide the upload screen before calling
     * handleResult.
     */
    final class StartChallengeErrorAction extends Lambda implements Function0 {
        final Integer code;
        StartChallengeErrorAction(Integer code) {
            super(0);
            this.code = code;
        }

        @Override
        public Object invoke() {
            perform();
            return Unit.INSTANCE;
        }
        public final void perform() {
            Log.d(
                    "LivenessUICommander",
                    "onStartChallengeError() -> code: " + code);
            getNavigator().handleResult(false, false);
        }
    }

    final class UploadSuccessAction extends Lambda implements Function0 {
        final String body;
        UploadSuccessAction(String body) {
            super(0);
            this.body = body;
        }

        @Override
        public Object invoke() {
            perform();
            return Unit.INSTANCE;
        }
        public final void perform() {
            // The presenter releases the camera and drops the uploaded file before the response body
            // is read.
            getPresenter().cancel();
            Log.d(
                    "LivenessUICommander",
                    "onUploadVideoSuccess()\n" + body);
            // The identity access key is stored in the session config before the router marks the
            // liveness step done and updateSteps is called, so it is already set by the time the
            // next screen is requested.
            SdkGlobals.getSessionConfig().setIdentityAccessKey(getJsonParser().getIdentityAccessKey(body));
            // May be null. That case is handled before updateSteps.
            final ContentBundle translations = getJsonParser().getVerificationSteps(body);
            // The router is marked before updateSteps is called with the step name liveness_check.
            SdkGlobals.getRouter().setLivenessRunning();
            // The upload screen is hidden two seconds later
            getDelayManager().postDelayed(2000L,
                    new HideUploadScreenAction());
            // The parser's verdict becomes the second argument of updateSteps.
            final boolean isRequired = getJsonParser().canBeAuthenticated(body);
            // A null translation is replaced by an empty ContentBundle, so updateSteps is never
            // given null.
            SdkGlobals.getRouter()
                    .updateSteps(translations == null ? new ContentBundle() : translations, isRequired,
                            "liveness_check");
        }
        /**
         * This runs later through the delay scheduler, after updateSteps has already been called.
         */
        final class HideUploadScreenAction extends Lambda implements Function0 {
            HideUploadScreenAction() {
                super(0);
            }

            @Override
            public Object invoke() {
                perform();
                return Unit.INSTANCE;
            }

            /**
             * Runs after the delay, by which time the router has already moved on through
             * updateSteps.
             */
            public final void perform() {
                getNavigator().setUploadScreenShown(false);
            }
        }

    }
    /**
     * Hides the upload screen first, then calls handleResult with true as the first argument.
     */
    final class TryAgainAction extends Lambda implements Function0 {
        TryAgainAction() {
            super(0);
        }

        @Override
        public Object invoke() {
            perform();
            return Unit.INSTANCE;
        }

        public final void perform() {
            Log.d("LivenessUICommander", "onUploadVideoTryAgain()");
            getNavigator().setUploadScreenShown(false);
            getNavigator().handleResult(true, false);
        }
    }
    /**
     * Same two steps as TryAgainAction, but with false as the first argument.
     */
    final class LivenessFailedAction extends Lambda implements Function0 {
        LivenessFailedAction() {
            super(0);
        }

        @Override
        public Object invoke() {
            perform();
            return Unit.INSTANCE;
        }

        public final void perform() {
            getNavigator().setUploadScreenShown(false);
            getNavigator().handleResult(false, false);
        }
    }
    /**
     * Hides the upload screen and reports the upload error to the navigator with a null first
     * argument.
     */
    final class UploadErrorAction extends Lambda implements Function0 {
        UploadErrorAction() {
            super(0);
        }

        @Override
        public Object invoke() {
            perform();
            return Unit.INSTANCE;
        }

        public final void perform() {
            getNavigator().setUploadScreenShown(false);
            // The last three actions all hide the upload screen first and then call
            // handleResult. They differ only in the first argument: true for TryAgainAction,
            // false for LivenessFailedAction, null here, so a null first argument is a separate
            // case from false.
            getNavigator().handleResult(null, false);
        }
    }

    /**
     * Each setter rejects null through checkNotNullParameter and replaces any earlier value.
     */
    public final void setDelayManager(DelayScheduler delayScheduler) {
        Intrinsics.checkNotNullParameter(delayScheduler, "<set-?>");
        this.delayManager = delayScheduler;
    }


    public final void setJsonParser(ResponseParser jsonParser) {
        Intrinsics.checkNotNullParameter(jsonParser, "<set-?>");
        this.jsonParser = jsonParser;
    }

    public final void setNavigator(LivenessManualNavigator livenessManualNavigator) {
        Intrinsics.checkNotNullParameter(livenessManualNavigator, "<set-?>");
        this.navigator = livenessManualNavigator;
    }

    public final void setPresenter(LivenessManualPresenter livenessManualPresenter) {
        Intrinsics.checkNotNullParameter(livenessManualPresenter, "<set-?>");
        this.presenter = livenessManualPresenter;
    }

    public final void setView(LivenessManualView livenessManualView) {
        Intrinsics.checkNotNullParameter(livenessManualView, "<set-?>");
        this.view = livenessManualView;
    }

    public final void setResourceManager(ResourceHelper resourceManager) {
        Intrinsics.checkNotNullParameter(resourceManager, "<set-?>");
        this.resourceManager = resourceManager;
    }


    /**
     * A private constructor limits this class to the single FACTORY instance.
     */
    public final static class Factory {
        private Factory() {
        }

        /**
         * Returns a new commander with every injected field still unset.
         */
        public final LivenessUiCommander create() {
            return new LivenessUiCommander();
        }
    }
}
