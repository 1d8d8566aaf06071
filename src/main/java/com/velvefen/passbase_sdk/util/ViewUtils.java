package com.velvefen.passbase_sdk.util;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * View helpers shared by the screens. The click helpers under their several names all set one
 * debounced click listener, and the visibility helpers all run one fade.
 */
public final class ViewUtils {
    /**
     * Clicks closer together than this (in ms) are dropped when the caller leaves the interval out.
     */
    public static final long DEFAULT_CLICK_INTERVAL = 1000L;

    private ViewUtils() {
    }

    /**
     * Runs action on click, dropping clicks that come less than interval ms after the last one run.
     */
    public static final void setDebouncedClick(View view, final long interval, final Function0<Unit> action) {
        view.setOnClickListener(new View.OnClickListener() {
            private long lastClickTime;

            @Override
            public void onClick(View clicked) {
                long now = SystemClock.elapsedRealtime();
                if (this.lastClickTime != 0L && now - this.lastClickTime < interval) {
                    return;
                }
                this.lastClickTime = now;
                action.invoke();
            }
        });
    }

    // Mask value 1 means the interval was left out, so DEFAULT_CLICK_INTERVAL applies.
    public static final void setDebouncedClick(View view, long interval, Function0<Unit> action, int mask, Object marker) {
        setDebouncedClick(view, (mask & 1) != 0 ? DEFAULT_CLICK_INTERVAL : interval, action);
    }

    public static final void setOnDebouncedClickListener(View view, long interval, Function0<Unit> action) {
        setDebouncedClick(view, interval, action);
    }

    public static final void setOnClick(View view, long interval, Function0<Unit> action) {
        setDebouncedClick(view, interval, action);
    }

    public static final void setDelayedClick(View view, long interval, Function0<Unit> action) {
        setDebouncedClick(view, interval, action);
    }

    public static final void performDelayed(View view, long interval, Function0<Unit> action, int mask, Object marker) {
        setDebouncedClick(view, interval, action, mask, marker);
    }

    public static final void setDelayedClick$default(View view, long interval, Function0<Unit> action, int mask, Object marker) {
        setDebouncedClick(view, interval, action, mask, marker);
    }

    public static final void setDebouncedClickListener(View view, long interval, Function0<Unit> action, int mask, Object marker) {
        setDebouncedClick(view, interval, action, mask, marker);
    }

    public static final void setSafeClickListener$default(View view, long interval, Function0<Unit> action, int mask, Object marker) {
        setDebouncedClick(view, interval, action, mask, marker);
    }

    public static final void setClickAction$default(View view, long interval, Function0<Unit> action, int mask, Object marker) {
        setDebouncedClick(view, interval, action, mask, marker);
    }

    public static final void setOnClick$default(View view, long interval, Function0<Unit> action, int mask, Object marker) {
        setDebouncedClick(view, interval, action, mask, marker);
    }

    /**
     * Fades the view in (VISIBLE) or out (GONE) over duration ms, then runs onEnd. A null duration
     * switches at once.
     */
    public static final void animateVisibility(final View view, final boolean visible, Long duration, final Function0<Unit> onEnd) {
        view.animate().cancel();
        if (duration == null) {
            view.setAlpha(1.0f);
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (onEnd != null) {
                onEnd.invoke();
            }
            return;
        }
        if (visible && view.getVisibility() != View.VISIBLE) {
            view.setAlpha(0.0f);
            view.setVisibility(View.VISIBLE);
        }
        view.animate().alpha(visible ? 1.0f : 0.0f).setDuration(duration).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (!visible) {
                    view.setVisibility(View.GONE);
                }
                if (onEnd != null) {
                    onEnd.invoke();
                }
            }
        }).start();
    }

    // Mask value 2 leaves the duration out (switch at once), value 4 leaves out onEnd.
    public static final void animateVisibility$default(View view, boolean visible, Long duration, Function0<Unit> onEnd, int mask, Object marker) {
        animateVisibility(view, visible, (mask & 2) != 0 ? null : duration, (mask & 4) != 0 ? null : onEnd);
    }

    public static final void setVisibleAnimated(View view, boolean visible, Long duration, Function0<Unit> onEnd, int mask, Object marker) {
        animateVisibility$default(view, visible, duration, onEnd, mask, marker);
    }

    public static final void show$default(View view, boolean visible, Long duration, Function0<Unit> onEnd, int mask, Object marker) {
        animateVisibility$default(view, visible, duration, onEnd, mask, marker);
    }

    /**
     * Scales the view in from nothing (made VISIBLE) or out to nothing (then GONE), starting after
     * delay ms.
     */
    public static final void animateScale(final View view, final boolean scaleIn, long duration, long delay) {
        float target = scaleIn ? 1.0f : 0.0f;
        if (scaleIn) {
            view.setScaleX(0.0f);
            view.setScaleY(0.0f);
            view.setAlpha(1.0f);
            view.setVisibility(View.VISIBLE);
        }
        view.animate().scaleX(target).scaleY(target).setDuration(duration).setStartDelay(delay).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (!scaleIn) {
                    view.setVisibility(View.GONE);
                }
            }
        }).start();
    }

    public static final void showKeyboard(EditText editText, Activity activity) {
        editText.requestFocus();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static final void hideKeyboard(EditText editText, Activity activity) {
        editText.clearFocus();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * A touch on the screen's root, outside any view that takes it, closes the soft keyboard.
     */
    public static final void prepareContentView(View root, final Activity activity) {
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (manager != null) {
                    manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                return false;
            }
        });
    }
}
