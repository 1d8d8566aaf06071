/*
 * Captures uncaught exceptions process-wide: installHandler makes this object the JVM default
 * handler, and on a crash it logs through the LogManager, finishes all screens via the SdkGlobals
 * router, puts back the handler that was default when it was constructed, passes the throwable to
 * it, then exits the process. setLogManager must be called before any crash reaches it, or
 * uncaughtException throws before logging anything. Instances come only from Factory.create.
 */
package com.velvefen.passbase_sdk.crash;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.analytics.LogManager;

import java.lang.Thread.UncaughtExceptionHandler;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CrashReporter implements CrashHook, UncaughtExceptionHandler {
   public LogManager logManager;
   /**
    * Read once at construction, so restoreDefaultHandler reinstates whatever was default then,
    * even if installHandler runs much later.
    */
   private final UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
   public static final CrashReporter.Factory factory = new CrashReporter.Factory(null);

   private CrashReporter() {
   }

   public CrashReporter(DefaultConstructorMarker marker) {
      this();
   }

   @Override
   public void restoreDefaultHandler() {
      Thread.setDefaultUncaughtExceptionHandler(this.defaultHandler);
   }

   @Override
   public void installHandler() {
      Thread.setDefaultUncaughtExceptionHandler(this);
   }

   public final void setLogManager(LogManager logManager) {
      Intrinsics.checkNotNullParameter(logManager, "<set-?>");
      this.logManager = logManager;
   }

   @Override
   public void uncaughtException(Thread thread, Throwable throwable) {
      Intrinsics.checkNotNullParameter(thread, "p0");
      Intrinsics.checkNotNullParameter(throwable, "p1");
      if(this.logManager == null) {
         Intrinsics.throwUninitializedPropertyAccessException("logManager");
      }

      this.logManager.logCrash("Application crashed");
      SdkGlobals.getRouter().finishAllScreens();
      // Put back before chaining, so the JVM default is again the handler that existed before
      // installation while the previous handler runs.
      this.restoreDefaultHandler();
      if(this.defaultHandler != null) {
         this.defaultHandler.uncaughtException(thread, throwable);
      }

      // Exits with status 0 whether or not a previous handler existed; the throw after it is
      // reached only if exit returns.
      System.exit(0);
      throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
   }

   public static final class Factory {
      public final CrashReporter create() {
         return new CrashReporter(null);
      }

      private Factory() {
      }

      public Factory(DefaultConstructorMarker marker) {
         this();
      }
   }
}
