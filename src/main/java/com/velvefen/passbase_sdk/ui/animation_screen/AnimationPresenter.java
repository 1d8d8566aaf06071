/*
 * Drives the animation screen's startup. Once the activity's lifecycle reports ON_CREATE, it shows
 * the content and fetches remote settings, but only when the router holds no steps. It then loads
 * fonts, checks the stored user, and finally asks the view to close after a 3000 ms delay. Every
 * collaborator comes from the SdkGlobals graph through a lazy field that is resolved on first use.
 * Shared state lives in SdkGlobals: the router's steps, the API customization and the session
 * config. setLifecycle must come before attach, or no observer is registered and the flow never
 * starts.
 */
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

public final class AnimationPresenter {

    /**
     * Each dependency is a Kotlin Lazy whose provider reads the SdkGlobals graph on the first
     * getValue, so constructing the presenter touches no graph state.
     */
    private final Lazy<FlowHandler> flowHandlerLazy = LazyKt.lazy(FlowHandlerProvider.INSTANCE);
    private final Lazy<SettingsRepository> settingsRepositoryLazy = LazyKt.lazy(SettingsRepositoryProvider.INSTANCE);
    private final Lazy<UserRepository> userRepositoryLazy = LazyKt.lazy(UserRepositoryProvider.INSTANCE);
    private final Lazy<ResponseParser> responseParserLazy = LazyKt.lazy(ResponseParserProvider.INSTANCE);
    private final Lazy<LogManager> logManagerLazy = LazyKt.lazy(LogManagerProvider.INSTANCE);
    private final Lazy<LivenessManualNavigator> livenessNavigatorLazy = LazyKt.lazy(LivenessNavigatorProvider.INSTANCE);
    private final Lazy<DelayScheduler> delaySchedulerLazy = LazyKt.lazy(DelaySchedulerProvider.INSTANCE);
    
    private Context context;
    private Lifecycle lifecycle;

    private final FlowHandler getFlowHandler() {
      return flowHandlerLazy.getValue();
    }

    private final DelayScheduler getDelayScheduler() {
      return delaySchedulerLazy.getValue();
    }

    private final LogManager getLogManager() {
      return logManagerLazy.getValue();
    }

    private final SettingsRepository getSettingsRepository() {
      return settingsRepositoryLazy.getValue();
    }

    private final ResponseParser getResponseParser() {
      return responseParserLazy.getValue();
    }

    private final LivenessManualNavigator getLivenessNavigator() {
      return livenessNavigatorLazy.getValue();
    }

    private final AnimationView view;

    private final UserRepository getUserRepository() {
      return userRepositoryLazy.getValue();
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
     * Records a start time on the delay scheduler, then registers an observer whose ON_CREATE
     * handler runs the whole flow; with a null lifecycle only the time is marked.
     */
    public final void attach(final Context context) {
      getDelayScheduler().markTime();
      if (lifecycle != null) {
        lifecycle.addObserver(
            new LifecycleObserver() {
              @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
              public final void start() {
                setContext(context);
                view.hideLoading();
                view.showContent();
                // Runs after the view calls, so the content is already shown before any request is
                // made.
                handleResult();
              }

              @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
              public final void destroy() {
              }
            });
      }
    }

    public final void setLifecycle(Lifecycle lifecycle) {
      this.lifecycle = lifecycle;
    }

    /**
     * Chooses between two paths. With no router steps, it fetches settings and, on success, fills
     * the logger config, API customization and steps from the parsed response before loading
     * fonts. With steps present, it goes to font loading directly. Both successful paths end in
     * checkSession.
     */
    private final void handleResult() {
      // When steps are already loaded, the upload callback is skipped and the flow goes straight to
      // font loading and the session check.
      if (SdkGlobals.getRouter().hasNoSteps()) {
        getSettingsRepository()
            .fetchSettings(
                new CallbackHolder(
                    new Function3<String, Boolean, Integer, Unit>() {
                      @Override
                      public Unit invoke(String sessionId, Boolean isPositive, Integer statusCode) {
                        // The first callback argument is what each parser method reads; the status
                        // code is not read here.
                        if (isPositive) {
                          getLogManager()
                              .setConfig(getResponseParser().getLoggerInitInfo(sessionId));
                          SdkGlobals.getApiCustomization()
                                  .updateFrom(getResponseParser().getApiCustomization(sessionId));
                          SdkGlobals.getRouter()
                              .initSteps(getResponseParser().getVerificationSteps(sessionId));
                          // Font loading starts only after the steps and customization are set,
                          // because loadFonts reads the font assets from the API customization
                          // that was just updated.
                          getFlowHandler().onFlowStarted();
                          loadFonts(
                              new Function0<Unit>() {
                                @Override
                                public Unit invoke() {
                                  checkSession();
                                  return Unit.INSTANCE;
                                }
                              });
                        } else {
                          // On a negative result the content is reset to an empty bundle. After
                          // 3000 ms ShowErrorScreenAction calls showErrorScreen, and the session is not
                          // checked.
                          SdkGlobals.getRouter().initSteps(new ContentBundle());
                          getDelayScheduler()
                              .delay(
                                  3000,
                                  ShowErrorScreenAction.INSTANCE);
                        }
                        return Unit.INSTANCE;
                      }
                    }));
      } else {
        loadFonts(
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
     * Hands the font assets to the flow handler with the action wrapped in CallbackWrapper; the
     * action runs only when the flow handler invokes that callback.
     */
    private final void loadFonts(final Function0<Unit> action) {
      getFlowHandler()
          .loadFonts(
              SdkGlobals.getApiCustomization().getFontAssets(),
              new CallbackWrapper(action));
    }

    /**
     * Example: an empty user id calls scheduleClose at once. A present user id sends a getUser
     * request, and scheduleClose runs after the reply whether it is positive or not, so the screen
     * closes in both cases.
     */
    private final void checkSession() {
      CharSequence storedSessionId = SdkGlobals.getSessionConfig().getUserId();
      // With a null or empty e-mail, no request is sent and the screen goes straight to the
      // delayed close.
      if (storedSessionId == null || storedSessionId.length() == 0) {
        scheduleClose();
      } else {
        UserRepository userRepository = getUserRepository();
        String sessionId = SdkGlobals.getSessionConfig().getUserId();
        // The guard above already turned away a null or empty id before this second read of the
        // same value.
        Intrinsics.checkNotNull(sessionId);
        userRepository.getUser(
            sessionId,
            new CallbackHolder(
                new Function3<String, Boolean, Integer, Unit>() {
                  @Override
                  public Unit invoke(String sessionId, Boolean isPositive, Integer statusCode) {
                    if (isPositive) {
                      // On success, the parsed steps go to the router through updateStepsByReAuth,
                      // and the same canBeAuthenticated flag decides whether the liveness
                      // navigator allows a retry.
                      ContentBundle bundle = getResponseParser().getVerificationSteps(sessionId);
                      boolean isRequired = getResponseParser().canBeAuthenticated(sessionId);
                      SdkGlobals.getRouter().updateStepsByReAuth(bundle, isRequired);
                      getLivenessNavigator().setRetryAllowed(isRequired);
                    }
                    scheduleClose();
                    return Unit.INSTANCE;
                  }
                }));
      }
    }

    /**
     * Timing: 3000 ms here, then the view's own close advances the router at once and posts finish
     * after 500 ms. So nextStep runs about 3000 ms and finish about 3500 ms after this call.
     */
    private final void scheduleClose() {
      getDelayScheduler()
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

    /**
     * Stores the context given to attach; it is set inside the ON_CREATE handler, not in attach
     * itself.
     */
    private final void setContext(Context context) {
      this.context = context;
    }
}
