package com.velvefen.passbase_sdk.ui.animation_screen;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.network2.CallbackHolder;
import com.velvefen.passbase_sdk.domain.repository.settings.SettingsRepository;
import com.velvefen.passbase_sdk.data.repository.user.UserRepository;
import com.velvefen.passbase_sdk.verification.ContentBundle;
import com.velvefen.passbase_sdk.ui.liveness_manual.LivenessManualNavigator;
import com.velvefen.passbase_sdk.analytics.LogManager;
import com.velvefen.passbase_sdk.util.delay.DelayScheduler;
import com.velvefen.passbase_sdk.ui.flow.FlowHandler;
import com.velvefen.passbase_sdk.parsing.ResponseParser;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

/**
 * Drives the animation screen: optional upload result handling, then font loading, then the
 * session check, then a delayed close of the view.
 */
public final class AnimationPresenter {

    /**
     * Each dependency is resolved from the SdkGlobals graph on first use, not at construction, and
     * is then kept for the presenter's lifetime.
     */
    private final Lazy<FlowHandler> flowControllerLazy$delegate = LazyKt.lazy(FlowControllerProvider.INSTANCE);
    private final Lazy<SettingsRepository> uploadController$delegate = LazyKt.lazy(UploadControllerProvider.INSTANCE);
    private final Lazy<UserRepository> validator$delegate = LazyKt.lazy(ValidatorProvider.INSTANCE);
    private final Lazy<ResponseParser> processor$delegate = LazyKt.lazy(ProcessorProvider.INSTANCE);
    private final Lazy<LogManager> navigator$delegate = LazyKt.lazy(NavigatorProvider.INSTANCE);
    private final Lazy<LivenessManualNavigator> livenessManager$delegate = LazyKt.lazy(LivenessManagerProvider.INSTANCE);
    private final Lazy<DelayScheduler> serviceHelper$delegate = LazyKt.lazy(ServiceHelperProvider.INSTANCE);
    
    private Context context;
    private Lifecycle flowController;

    private final FlowHandler getFlowController() {
      return flowControllerLazy$delegate.getValue();
    }

    private final DelayScheduler getServiceHelper() {
      return serviceHelper$delegate.getValue();
    }

    private final LogManager getNavigator() {
      return navigator$delegate.getValue();
    }

    private final SettingsRepository getUploadController() {
      return uploadController$delegate.getValue();
    }

    private final ResponseParser getProcessor() {
      return processor$delegate.getValue();
    }

    private final LivenessManualNavigator getLivenessManager() {
      return livenessManager$delegate.getValue();
    }

    private final AnimationView view;

    private final UserRepository getValidator() {
      return validator$delegate.getValue();
    }

    /**
     * Initializes a new instance of the {@link AnimationPresenter} class.
     *
     * @param screenView a {@link AnimationView} object.
     */
    public AnimationPresenter(AnimationView screenView) {
      view = screenView;
    }

    /**
     * markTime runs on every call. The observer is registered only if setLifecycle was called
     * first; otherwise nothing else happens.
     */
    public final void attach(final Context context) {
      getServiceHelper().markTime();
      if (flowController != null) {
        flowController.addObserver(
            new LifecycleObserver() {
              @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
              public final void start() {
                setContext(context);
                view.hideLoading();
                view.showContent();
                handleResult();
              }

              @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
              public final void destroy() {
              }
            });
      }
    }

    public final void setLifecycle(Lifecycle lifecycle) {
      flowController = lifecycle;
    }

    private final void handleResult() {
      // When steps are already loaded, the upload callback is skipped and the flow goes straight to
      // font loading and the session check.
      if (SdkGlobals.getRouter().hasNoSteps()) {
        getUploadController()
            .fetchSettings(
                new CallbackHolder(
                    new Function3<String, Boolean, Integer, Unit>() {
                      @Override
                      public Unit invoke(String sessionId, Boolean isPositive, Integer statusCode) {
                        // isPositive is unboxed here, so the callback must never pass null.
                        if (isPositive) {
                          // Config, icon and content are all read for the same sessionId before
                          // onFlowStarted, so they are in place when the flow starts.
                          getNavigator()
                              .setConfig(getProcessor().getLoggerInitInfo(sessionId));
                          SdkGlobals.getApiCustomization()
                                  .updateFrom(getProcessor().getApiCustomization(sessionId));
                          SdkGlobals.getRouter()
                              .initSteps(getProcessor().getVerificationSteps(sessionId));
                          getFlowController().onFlowStarted();
                          submitCapture(
                              new Function0<Unit>() {
                                @Override
                                public Unit invoke() {
                                  checkSession();
                                  return Unit.INSTANCE;
                                }
                              });
                        } else {
                          // On a negative result the content is reset to an empty bundle. After
                          // 3000 ms ResumeCaptureAction calls showErrorScreen, and the session is not
                          // checked.
                          SdkGlobals.getRouter().initSteps(new ContentBundle());
                          getServiceHelper()
                              .delay(
                                  3000,
                                  ResumeCaptureAction.INSTANCE);
                        }
                        return Unit.INSTANCE;
                      }
                    }));
      } else {
        submitCapture(
            new Function0<Unit>() {
              @Override
              public Unit invoke() {
                checkSession();
                return Unit.INSTANCE;
              }
            });
      }
    }

    /**
     * The action runs only when loadFonts invokes the wrapper, so code after this call must not
     * assume it has run.
     */
    private final void submitCapture(final Function0<Unit> action) {
      getFlowController()
          .loadFonts(
              SdkGlobals.getApiCustomization().getFontAssets(),
              new CallbackWrapper(action));
    }

    private final void checkSession() {
      CharSequence storedSessionId = SdkGlobals.getSessionConfig().getUserId();
      // With a null or empty e-mail, no request is sent and the screen goes straight to the
      // delayed close.
      if (storedSessionId == null || storedSessionId.length() == 0) {
        scheduleClose();
      } else {
        UserRepository validator = getValidator();
        String sessionId = SdkGlobals.getSessionConfig().getUserId();
        // The id is read again here, and this throws if it is null now.
        Intrinsics.checkNotNull(sessionId);
        validator.getUser(
            sessionId,
            new CallbackHolder(
                new Function3<String, Boolean, Integer, Unit>() {
                  @Override
                  public Unit invoke(String sessionId, Boolean isPositive, Integer statusCode) {
                    if (isPositive) {
                      ContentBundle bundle = getProcessor().getVerificationSteps(sessionId);
                      boolean isRequired = getProcessor().canBeAuthenticated(sessionId);
                      // The same isRequired value drives both the router content and whether
                      // liveness retries are allowed.
                      SdkGlobals.getRouter().updateStepsByReAuth(bundle, isRequired);
                      getLivenessManager().setRetryAllowed(isRequired);
                    }
                    // Runs for both positive and negative results, so the screen closes once the
                    // request answers.
                    scheduleClose();
                    return Unit.INSTANCE;
                  }
                }));
      }
    }

    private final void scheduleClose() {
      // 3000 ms here plus the 500 ms in AnimationScreen.scheduleClose means the activity finishes
      // about 3.5 s after this call.
      getServiceHelper()
          .delay(
              3000,
              new Function0<Unit>() {
                @Override
                public Unit invoke() {
                  view.scheduleClose();
                  return Unit.INSTANCE;
                }
              });
    }

    private final void setContext(Context context) {
      this.context = context;
    }
}
