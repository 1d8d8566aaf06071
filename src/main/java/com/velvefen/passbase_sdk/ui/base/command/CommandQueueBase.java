/*
 * Holds posted commands in FIFO order until resume(), which runs them all; after that, posts run
 * at once until pause() or reset().
 */
package com.velvefen.passbase_sdk.ui.base.command;

import java.util.LinkedList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public abstract class CommandQueueBase implements CommandQueue {

  private final LinkedList<Function0<Unit>> commands = new LinkedList<>();
  private boolean resumed;

  private final void drainQueue() {
    while (!commands.isEmpty()) {
      commands.removeFirst().invoke();
    }
  }

  @Override
  public void reset() {
    resumed = false;
    commands.clear();
  }

  @Override
  public void resume() {
    // The flag is set before draining, so a command posted by a queued command runs immediately
    // rather than being appended.
    resumed = true;
    drainQueue();
  }

  @Override
  public void pause() {
    resumed = false;
  }

  public void postCommand(Function0<Unit> command) {
    Intrinsics.checkNotNullParameter(command, "command");
    if (resumed) {
      command.invoke();
    } else {
      commands.add(command);
    }
  }
}
