/*
 * Turns liveness outcomes into the next screen the user sees. It must first be given an activity
 * through attachActivity, which also resets the error counter. Before that, handleResult, close
 * and setUploadScreenShown(true) throw. A counter of re-auth error screens decides when the user
 * is sent to the final authentication error. Upload-screen visibility is reported to the activity
 * through the back-enabled callback.
 */
package com.velvefen.passbase_sdk.ui.liveness_manual;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.velvefen.passbase_sdk.analytics.LogLevel;
import com.velvefen.passbase_sdk.analytics.LogManager;
import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.ui.error.ErrorScreen;
import com.velvefen.passbase_sdk.ui.reauth.reauth_email_error.ReAuthPreEmailErrorScreen;
import com.velvefen.passbase_sdk.ui.reauth.reauth_error.ReAuthErrorScreen;
import com.velvefen.passbase_sdk.verification.Router;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class LivenessManualNavigatorImpl implements LivenessManualNavigator {
	private AppCompatActivity activity;
	/**
	 * Set through setLogManager and used when an error screen is logged.
	 */
	public LogManager logManager;
	/**
	 * A no-op by default, so setUploadScreenShown works before setBackEnabledAction is called.
	 */
	private Function1<? super Boolean, Unit> backEnabledAction = NoOpCallback.INSTANCE;
	/**
	 * Counts re-auth error screens shown since attach or since the last authentication error. Both
	 * of those reset it to 0.
	 */
	private int errorAttempts;
	/**
	 * When true, a false result goes through the re-auth escalation. When false, it opens the
	 * liveness error screen.
	 */
	private boolean retryAllowed;

	/**
	 * The only way to get an instance, since the constructor is private.
	 */
	public static final Factory Companion = new Factory();


	public static final class Factory {
		private Factory() {
		}

		public final LivenessManualNavigatorImpl create() {
			return new LivenessManualNavigatorImpl();
		}
	}

	private LivenessManualNavigatorImpl() {
	}

	private final void checkActivityAttached() {
		if (this.activity == null) {
			throw new RuntimeException(LivenessManualNavigatorImpl.class.getSimpleName() + " dependency not set");
		}
	}

	public boolean isRetryAllowed() {
		return retryAllowed;
	}

	public final void setLogManager(LogManager logManager) {
		this.logManager = logManager;
	}

	private final void showErrorScreen(Activity activity, Boolean sendData) {
		// 28 leaves the trailing arguments at their defaults
		LogManager.DefaultImpls.sendMessage$default(logManager, "screen_error", LogLevel.DEBUG, null, false, null, 28, null);

		if (this.isRetryAllowed()) {
			showReauthOrError(activity);

		} else {
			ErrorScreen.LAUNCHER.startLivenessError(activity, sendData);
		}
	}

	private final void showReauthOrError(final Activity activity) {
		CharSequence apiAccessId = SdkGlobals.getSessionConfig().getIdentityAccessKey();

		// With no access key, the first call shows the re-auth screen (count 1) and the second
		// shows the pre-email screen (count 2). The third falls through to the authentication
		// error and resets the count to 0. With a key set, counts 0 to 6 each show the re-auth
		// screen, and at 7 the authentication error follows.
		if (apiAccessId == null || apiAccessId.length() == 0) {
			if (this.errorAttempts == 0) {
				ReAuthErrorScreen.Companion.start(activity);
				++this.errorAttempts;
				return;
			}
			if (this.errorAttempts == 1) {
				ReAuthPreEmailErrorScreen.companion.start(activity);
				++this.errorAttempts;
				return;
			}
		} else if (this.errorAttempts != 7) {
			// With an id set, the re-auth error screen is offered up to seven times
			++this.errorAttempts;
			ReAuthErrorScreen.Companion.start(activity);
			return;
		}
		ErrorScreen.LAUNCHER.startAuthenticationError(activity, Boolean.TRUE);
		this.errorAttempts = 0;
	}

	@Override
	public void setRetryAllowed(boolean value) {
		this.retryAllowed = value;
	}

	@Override
	public void setBackEnabledAction(Function1<? super Boolean, Unit> callback) {
		this.backEnabledAction = callback;
	}

	@Override
	public void handleResult(Boolean result, boolean timedOut) {
		checkActivityAttached();
		Activity activity = this.activity;
		// timedOut wins over result, whatever result holds.
		if (timedOut) {
			ReAuthErrorScreen.Companion.start(activity);
		} else if (Boolean.TRUE.equals(result)) {
			// A true result enters the re-auth escalation whatever retryAllowed holds. Only a
			// false result consults it.
			showReauthOrError(activity);
		} else if (Boolean.FALSE.equals(result)) {
			showErrorScreen(activity, Boolean.FALSE);
		} else if (result == null) {
			// A null result is handed to the router's own error screen.
			SdkGlobals.getRouter().showErrorScreen(false, null);
		}
	}

	@Override
	public void close() {
		checkActivityAttached();
		Activity activity = this.activity;
		if (activity != null) {
			// Going through onBackPressed means close respects the activity's back flag and its
			// re-auth confirmation.
			activity.onBackPressed();
		}
	}

	@Override
	public void setUploadScreenShown(boolean shown) {
		Router router = SdkGlobals.getRouter();
		if (shown) {
			checkActivityAttached();
			// Only showing needs an attached activity; hiding works without one.
			router.showUploadScreen(this.activity, true);
		} else {
			router.hideUploadScreen();
		}
		// The callback receives the inverse value: showing the upload screen disables back, and
		// hiding it re-enables back.
		this.backEnabledAction.invoke(!shown);
	}

	@Override
	public void attachActivity(AppCompatActivity activity) {
		this.activity = activity;
		this.errorAttempts = 0;
	}


}
