package com.velvefen.passbase_sdk.util;

import android.animation.ObjectAnimator;
import android.widget.ProgressBar;

import n.a0.c.r_2;

import com.velvefen.passbase_sdk.analytics.LogLevel;
import com.velvefen.passbase_sdk.analytics.LogManager;
import com.velvefen.passbase_sdk.config.SdkGlobals;

public final class ProgressBarKt {
    public static final void setNewProgress(ProgressBar progressBar, Integer from, Integer to, boolean animate) {
        r_2.e(progressBar, "$this$setNewProgress");
        // A null start only logs a warning and leaves the bar untouched.
        if (from == null) {
            LogManager.sendMessage$default(SdkGlobals.getGraph().getSessionHandler(),
                    "ProgressBar.setNewProgress from: " + from, LogLevel.WARNING, null, false,
                    null, 28, null);
            return;
        }
        // Without an explicit target, advance by 10
        int target = to != null ? to.intValue() : from.intValue() + 10;
        // The bar jumps to from before animating, so from 30 with to null ends at 40.
        progressBar.setProgress(from.intValue());
        ObjectAnimator animator = ObjectAnimator.ofInt(progressBar, "progress", new int[]{target});
        r_2.d(animator, "a");
        // Without animate, both duration and start delay are zero.
        animator.setDuration(animate ? 600L : 0L);
        animator.setRepeatCount(0);
        animator.setStartDelay(animate ? 1000L : 0L);
        animator.start();
    }

    public static /* synthetic */ void setNewProgress$default(ProgressBar progressBar, Integer from, Integer to, boolean animate, int mask, Object marker) {
        // Bit 4 of mask means animate was omitted, so it defaults to true.
        if ((mask & 4) != 0) {
            animate = true;
        }
        setNewProgress(progressBar, from, to, animate);
    }
}
