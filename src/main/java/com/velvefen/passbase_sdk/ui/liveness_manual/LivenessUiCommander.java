package com.velvefen.passbase_sdk.ui.liveness_manual;

import android.util.Log;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.verification.ContentBundle;
import com.velvefen.passbase_sdk.ui.base.command.CommandQueueBase;
import com.velvefen.passbase_sdk.util.delay.DelayScheduler;
import com.velvefen.passbase_sdk.parsing.ConfigRepository;
import com.velvefen.passbase_sdk.ui.resource.ResourceHelper;

import n.a0.c.r_2;
import n.a0.c.s_2;
import n.u_2;

/**
 * Each UI request is wrapped in an action object and handed to postCommand, so the work runs when
 * the command queue runs it, not inside the calling method.
 */
public final class LivenessUiCommander extends CommandQueueBase implements LivenessManualUiCommander {

    public static final Factory FACTORY = new Factory();

    public DelayScheduler delayManager;
    public ConfigRepository jsonParser;
    public LivenessManualNavigator navigator;
    public LivenessManualPresenter presenter;
    public LivenessManualView eventSink;

    public ResourceHelper storage;

    /**
     * Instances come only from FACTORY.create(). Each call returns a new commander with every
     * dependency still unset.
     */
    private LivenessUiCommander() {
    }

    @Override
    public void showCountdown(final Integer code) {
        postCommand(new StartChallengeErrorAction(code));
    }

    @Override
    public void showFaceGuide() {
        postCommand(new TryAgainAction());
    }

    @Override
    public void showMessage(final String code) {
        postCommand(new UploadSuccessAction(code));
    }

    @Override
    public void showProcessing() {
        postCommand(new ResetProcessingAction());
    }

    @Override
    public void hideFaceGuide() {
        postCommand(new ClearResultAction());
    }


    /**
     * Each getter checks its field for null before returning it. The fields are filled only after
     * create(), through the setters or directly since they are public, so actions must not run
     * before setup.
     */
    public final DelayScheduler getDelayManager() {
        final DelayScheduler delayScheduler = this.delayManager;
        if (delayScheduler == null) {
            r_2.q("delayManager");
        }
        return delayScheduler;
    }


    public final ConfigRepository getJsonParser() {
        final ConfigRepository s = this.jsonParser;
        if (s == null) {
            r_2.q("jsonParser");
        }
        return s;
    }

    public final LivenessManualNavigator getNavigator() {
        final LivenessManualNavigator livenessManualNavigator = this.navigator;
        if (livenessManualNavigator == null) {
            r_2.q("livenessManualNavigator");
        }
        return livenessManualNavigator;
    }

    public final LivenessManualPresenter getPresenter() {
        final LivenessManualPresenter livenessManualPresenter = this.presenter;
        if (livenessManualPresenter == null) {
            r_2.q("livenessManualPresenter");
        }
        return livenessManualPresenter;
    }

    final class StartChallengeErrorAction extends s_2 implements n.a0.b.a {
        final Integer code;
        StartChallengeErrorAction(Integer code) {
            super(0);
            this.code = code;
        }

        @Override
        public Object invoke() {
            perform();
            return u_2.a;
        }
        public final void perform() {
            Log.d(
                    "LivenessUICommander",
                    "onStartChallengeError() -> code: " + code);
            // The code is only logged and is not passed on; the navigator always gets (false,
            // false) here.
            getNavigator().handleResult(false, false);
        }
    }

    final class UploadSuccessAction extends s_2 implements n.a0.b.a {
        final String code;
        UploadSuccessAction(String code) {
            super(0);
            this.code = code;
        }

        @Override
        public Object invoke() {
            perform();
            return u_2.a;
        }
        public final void perform() {
            // The presenter is told about the upload before any lookup by code is made.
            getPresenter().onVideoUploaded();
            Log.d(
                    "LivenessUICommander",
                    "onUploadVideoSuccess()\n" + code);
            // The document name is stored in the session config before the router stack is cleared
            // and openResult is called, so it is already set by the time the result screen is
            // requested.
            SdkGlobals.getSessionConfig().setLastDocumentName(getJsonParser().getDocumentName(code));
            final ContentBundle translations = getJsonParser().getTranslation(code);
            SdkGlobals.getRouter().clearStack();
            // Camera state is reset two seconds later
            getDelayManager().postDelayed2(2000L,
                    new ResetCameraAction());
            final boolean isRequired = getJsonParser().isRequired(code);
            // A null translation is replaced by an empty ContentBundle, so openResult is never
            // given null.
            SdkGlobals.getRouter()
                    .openResult(translations == null ? new ContentBundle() : translations, isRequired,
                            "liveness_check");
        }
        /**
         * This runs later through the delay scheduler, after openResult has already been called.
         */
        final class ResetCameraAction extends s_2 implements n.a0.b.a {
            ResetCameraAction() {
                super(0);
            }

            @Override
            public Object invoke() {
                perform();
                return u_2.a;
            }

            public final void perform() {
                getNavigator().updateCameraState(false);
            }
        }

    }
    final class TryAgainAction extends s_2 implements n.a0.b.a {
        TryAgainAction() {
            super(0);
        }

        @Override
        public Object invoke() {
            perform();
            return u_2.a;
        }

        public final void perform() {
            Log.d("LivenessUICommander", "onUploadVideoTryAgain()");
            getNavigator().updateCameraState(false);
            getNavigator().handleResult(true, false);
        }
    }
    final class ResetProcessingAction extends s_2 implements n.a0.b.a {
        ResetProcessingAction() {
            super(0);
        }

        @Override
        public Object invoke() {
            perform();
            return u_2.a;
        }

        public final void perform() {
            getNavigator().updateCameraState(false);
            getNavigator().handleResult(false, false);
        }
    }
    final class ClearResultAction extends s_2 implements n.a0.b.a {
        ClearResultAction() {
            super(0);
        }

        @Override
        public Object invoke() {
            perform();
            return u_2.a;
        }

        public final void perform() {
            getNavigator().updateCameraState(false);
            // The last three actions all reset camera state first and then call handleResult. They
            // differ only in the first argument: true for TryAgainAction, false for
            // ResetProcessingAction, null here, so a null first argument is a separate case from
            // false.
            getNavigator().handleResult(null, false);
        }
    }

    public final void setDelayManager(DelayScheduler delayScheduler) {
        r_2.e(delayScheduler, "<set-?>");
        this.delayManager = delayScheduler;
    }


    public final void setJsonParser(ConfigRepository q) {
        r_2.e(q, "<set-?>");
        this.jsonParser = q;
    }

    public final void setNavigator(LivenessManualNavigator livenessManualNavigator) {
        r_2.e(livenessManualNavigator, "<set-?>");
        this.navigator = livenessManualNavigator;
    }

    public final void setPresenter(LivenessManualPresenter livenessManualPresenter) {
        r_2.e(livenessManualPresenter, "<set-?>");
        this.presenter = livenessManualPresenter;
    }

    public final void setEventSink(LivenessManualView livenessManualView) {
        r_2.e(livenessManualView, "<set-?>");
        this.eventSink = livenessManualView;
    }

    public final void setStorage(ResourceHelper h) {
        r_2.e(h, "<set-?>");
        this.storage = h;
    }


    public final static class Factory {
        private Factory() {
        }

        public final LivenessUiCommander create() {
            return new LivenessUiCommander();
        }
    }
}
