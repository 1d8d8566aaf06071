/*
 * Timer task that posts an empty message to the given handler on each tick, moving frame
 * evaluation off the timer thread.
 */
package com.velvefen.passbase_sdk.ui.liveness_manual.face_detect;

import android.os.Handler;

import java.util.TimerTask;

public final class FrameTimerTask extends TimerTask {
    final Handler handler;

    @Override
    public void run() {
        this.handler.sendEmptyMessage(0);
    }

    public FrameTimerTask(Handler handler) {
        this.handler = handler;
    }
}
