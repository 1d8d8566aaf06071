/*
 * Turns autofocus events into a one-shot signal that fires once focus has stayed settled for two
 * seconds. startStableTimeout arms a delayed message that posts true to the shared LiveData. If
 * onAutofocusStarted arrives first, it posts false and drops the pending message.
 * onStableAutofocus observes that LiveData under the lifecycle owner and runs its action on the
 * first true. release clears the observers, swaps in a fresh LiveData and cancels any pending
 * timeout.
 */
package com.velvefen.passbase_sdk.ui.microblink;

import android.os.Handler;
import android.os.Message;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.velvefen.passbase_sdk.util.ColorParser;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class MicroblinkFocusHandler {

    /**
     * Null while no timeout is pending; every path that cancels or fires the timeout sets it back
     * to null.
     */
    private Handler handler;
    private final LifecycleOwner lifecycleOwner;
    private MutableLiveData<Boolean> autofocusState;
    /**
     * Wait in milliseconds between startStableTimeout and posting true, unless onAutofocusStarted
     * cancels it first.
     */
    private final long stableDelayMillis = 2000L;

    public MicroblinkFocusHandler(LifecycleOwner lifecycleOwner) {
        super();
        Intrinsics.checkNotNullParameter(lifecycleOwner, "lifecycleOwner");
        this.lifecycleOwner = lifecycleOwner;

        this.autofocusState = new MutableLiveData<>();

        ColorParser.log("MicroblinkFocusHandler init");
    }

    public final void release() {
        this.autofocusState.removeObservers(this.lifecycleOwner);
        // A fresh LiveData drops the last posted value, so an observer added after release does
        // not receive a stale true.
        this.autofocusState = new MutableLiveData<>();
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }

        this.handler = null;
    }

    public final void onAutofocusStarted() {
        ColorParser.log("MicroblinkFocusHandler onAutofocus Started/Field");
        // An observer ignores false and stays registered, waiting for a later true.
        this.autofocusState.postValue(Boolean.FALSE);
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }

        this.handler = null;
    }

    public final void startStableTimeout() {
        class StableTimeoutCallback implements Handler.Callback {
            StableTimeoutCallback() {
                super();
            }

            @Override
            public final boolean handleMessage(Message msg) {
                ColorParser.log("MicroblinkFocusHandler onAutofocus Stopped in Handler");
                autofocusState.postValue(Boolean.TRUE);
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }

                handler = null;
                return true;
            }
        }
        // Restarting cancels the earlier timeout, so two calls in a row post true only once, two
        // seconds after the later call.
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
        // This Handler constructor binds to the calling thread's Looper, so the callback runs on
        // that thread.
        this.handler = new Handler((new StableTimeoutCallback()));
        this.handler.sendEmptyMessageDelayed(0, this.stableDelayMillis);
    }

    public final void onStableAutofocus(Function0<Unit> action) {
        Intrinsics.checkNotNullParameter(action, "action");
        ColorParser.log("MicroblinkFocusHandler onStableAutofocusListener call");
        this.autofocusState.observe(this.lifecycleOwner, new Observer<Boolean>() {
            @Override
            public final void onChanged(Boolean isStableAutofocus) {
                Intrinsics.checkNotNullExpressionValue(isStableAutofocus, "isStableAutofocus");
                if (isStableAutofocus) {
                    ColorParser.log("MicroblinkFocusHandler stableAutofocus action");
                    // Removing every observer before the action makes it one-shot; observers added
                    // by other onStableAutofocus calls are dropped as well.
                    autofocusState.removeObservers(lifecycleOwner);
                    action.invoke();
                }

            }
        });
    }
}
