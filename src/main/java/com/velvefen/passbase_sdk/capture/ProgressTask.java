/*
 * Timer task that advances a simulated progress value shared through an IntRef and reports it
 * after every tick.
 */
package com.velvefen.passbase_sdk.capture;

import java.util.Timer;
import java.util.TimerTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;
import kotlin.random.Random;

public final class ProgressTask extends TimerTask {
   final Ref.IntRef progress;
   final Timer timer;
   final Function1<? super Integer, Unit> onUpdate;

   public ProgressTask(Ref.IntRef progress, Timer timer, Function1<? super Integer, Unit> onUpdate) {
      this.progress = progress;
      this.timer = timer;
      this.onUpdate = onUpdate;
   }

   /**
    * Random.nextInt(20) yields 0 to 19; for example 90 plus 15 gives 105, which is stored as 99,
    * the timer is cancelled and 99 is reported. onUpdate runs on the timer's thread after every
    * tick.
    */
   public void run() {
      int value = this.progress.element;
      if (value < 100) {
         // advance by a random step and stop just below completion
         value += Random.Default.nextInt(20);
         this.progress.element = value;
         if (value >= 100) {
            this.progress.element = 99;
            this.timer.cancel();
         }
      } else {
         this.timer.cancel();
      }

      this.onUpdate.invoke(this.progress.element);
   }
}
