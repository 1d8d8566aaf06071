package com.velvefen.passbase_sdk;

import android.app.Activity;
import android.content.Context;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.injection.ServiceLocator;
import com.velvefen.passbase_sdk.verification.Router;

/**
 * Entry point for the host app: initialize once with the API key, set a listener, then start a
 * verification from an Activity.
 */
public final class VerificationSdk {
    private VerificationSdk() {
    }

    /**
     * Builds the SDK and loads the project's settings, which show the PassbaseButton.
     */
    public static void initialize(Context context, String apiKey) {
        SdkGlobals.setGraph(ServiceLocator.FACTORY.create(context));
        SdkGlobals.getSessionConfig().setApiKey(apiKey);
        SdkGlobals.setRouter(new Router(context));
        SdkGlobals.getGraph().getFlowController().initialize();
    }

    public static void setListener(PassbaseListener listener) {
        SdkGlobals.setListener(listener);
    }

    /**
     * Screens are started from activity, so it must stay the host's running Activity.
     */
    public static void startVerification(Activity activity) {
        SdkGlobals.setRouter(new Router(activity));
        SdkGlobals.getGraph().getCrashReporter().installHandler();
        SdkGlobals.getRouter().start();
    }
}
