/*
 * Declares installing a process-wide uncaught-exception handler and restoring the one it replaced.
 */
package com.velvefen.passbase_sdk.crash;

public interface CrashHook {
   void restoreDefaultHandler();
   void installHandler();
}
