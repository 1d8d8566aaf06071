/*
 * Lifecycle controls of a command queue: reset, resume and pause.
 */
package com.velvefen.passbase_sdk.ui.base.command;

public interface CommandQueue {
  void reset();
  void resume();
  void pause();
}
