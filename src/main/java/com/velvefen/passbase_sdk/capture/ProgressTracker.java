/*
 * Starts a fresh simulated progress run: each call creates its own counter at 0 and its own Timer,
 * which ticks at once and then every 300 ms until the task cancels it.
 */
package com.velvefen.passbase_sdk.capture;

import java.util.Timer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class ProgressTracker {
   public final void startProgress(Function1<? super Integer, Unit> onUpdate) {
      Intrinsics.checkNotNullParameter(onUpdate, "onUpdate");
      Ref.IntRef progress = new Ref.IntRef();
      progress.element = 0;
      Timer timer = new Timer();
      timer.schedule(new ProgressTask(progress, timer, onUpdate), 0L, 300L);
   }
}
