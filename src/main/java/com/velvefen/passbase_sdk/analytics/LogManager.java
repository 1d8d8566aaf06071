/*
 * Declares the SDK's analytics logging contract: free-form messages at a LogLevel, HTTP requests
 * and responses, session and screen lifecycle events, challenge timings and timeouts, selfie
 * recording and upload results, and crashes, with most calls taking an optional CallbackHolder.
 * The short default overloads forward to the full signatures with null for each omitted argument,
 * except that sendMessage also fixes immediately to true. DefaultImpls does the same from an int
 * mask, where each parameter after manager owns the bit at its zero-based position, and a non-null
 * superCall throws UnsupportedOperationException before the manager is called.
 */
package com.velvefen.passbase_sdk.analytics;

import com.velvefen.passbase_sdk.capture.ChallengeResponse;
import com.velvefen.passbase_sdk.capture.LoggerInitInfo;
import com.velvefen.passbase_sdk.network2.CallbackHolder;

import java.util.Map;

import org.json.JSONObject;

import okhttp3.Request;

public interface LogManager {
   /**
    * body and callback may arrive null from the overloads and mask helpers; both shorter overloads
    * below set immediately to true, so only callers of this full form can pass false.
    */
   void sendMessage(String message, LogLevel level, JSONObject body, boolean immediately, CallbackHolder callback);

   void logChallengeDuration(long challengeStartTime, ChallengeResponse challenge, CallbackHolder callback);

   /**
    * Carries one upload outcome with its retry count, duration, resource size and count; in the
    * mask helper only callback, at bit 6, can be defaulted.
    */
   void logFinalResourceUploading(boolean isSuccess, String response, int retryCount, long duration, int resourcesSize, int resourcesCount, CallbackHolder callback);

   void logScreenDuration(CallbackHolder callback);

   void logStartManualSelfieRecord(int attempt, CallbackHolder callback);

   void logManualSelfieUploaded(boolean isSuccess, String response, int retryCount, long duration, int fileSize, CallbackHolder callback);

   void sendResponse(String response, Integer statusCode, CallbackHolder callback);

   void logSessionCompleted(CallbackHolder callback);

   void setLivenessSdkVersion(String version);

   String getLivenessSdkVersion();

   void logFinishScreen(CallbackHolder callback);

   void flush();

   /**
    * params may be null when sendRequest$default has bit 1 set, so implementations cannot assume a
    * map is present.
    */
   void sendRequest(Request request, Map<String, ?> params, LogLevel level, CallbackHolder callback);

   void logSessionStart(CallbackHolder callback);

   String getEnvironment();

   void logStartScreen(String screenName, String resourceType, CallbackHolder callback);

   void setConfig(LoggerInitInfo info);

   void logSessionCancelled(CallbackHolder callback);

   void logTotalChallengeTimeout(ChallengeResponse challenge, CallbackHolder callback);

   void logStopManualSelfieRecord(int attempt, long duration, CallbackHolder callback);

   /**
    * The only event here without a CallbackHolder; CrashReporter calls it from its
    * uncaught-exception handler just before the process exits.
    */
   void logCrash(String message);

   void logChallengeTimeout(ChallengeResponse challenge, CallbackHolder callback);

   default void sendMessage(String message, LogLevel level) {
      this.sendMessage(message, level, null, true, null);
   }

   default void sendMessage(String message, LogLevel level, JSONObject body) {
      this.sendMessage(message, level, body, true, null);
   }

   default void sendRequest(Request request, Map<String, ?> params, LogLevel level) {
      this.sendRequest(request, params, level, null);
   }

   default void sendResponse(String response, Integer statusCode) {
      this.sendResponse(response, statusCode, null);
   }

   /**
    * Leaves resourceType as well as callback null, so implementations of the three-argument form
    * must handle a null resourceType.
    */
   default void logStartScreen(String screenName) {
      this.logStartScreen(screenName, null, null);
   }

   /**
    * This and the next three overloads forward a null callback, matching the bit-0 case of the
    * corresponding $default helpers.
    */
   default void logScreenDuration() {
      this.logScreenDuration(null);
   }

   default void logSessionStart() {
      this.logSessionStart(null);
   }

   default void logSessionCancelled() {
      this.logSessionCancelled(null);
   }

   default void logSessionCompleted() {
      this.logSessionCompleted(null);
   }

   // Applies the default arguments for every bit set in the mask
   public static final class DefaultImpls {
      /**
       * challenge is bit 1 and callback bit 2; for mask 5 (bits 0 and 2) challengeStartTime is
       * still forwarded as passed and only callback becomes null.
       */
      public static void logChallengeDuration$default(LogManager manager, long challengeStartTime, ChallengeResponse challenge, CallbackHolder callback, int mask, Object superCall) {
         // Checked first in every helper here, so a rejected call logs nothing.
         if(superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: logChallengeDuration");
         }
         // challengeStartTime and challenge have no default and are always passed through.
         manager.logChallengeDuration(challengeStartTime, challenge, (mask & 4) != 0 ? null : callback);
      }

      /**
       * challenge sits at bit 0 and callback at bit 1, hence the test on 2; challenge itself is
       * forwarded as given.
       */
      public static void logChallengeTimeout$default(LogManager manager, ChallengeResponse challenge, CallbackHolder callback, int mask, Object superCall) {
         if(superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: logChallengeTimeout");
         }
         manager.logChallengeTimeout(challenge, (mask & 2) != 0 ? null : callback);
      }

      /**
       * callback is the seventh parameter, so its bit is 0x40; a mask of 0x3F changes nothing
       * because the first six parameters have no default.
       */
      public static void logFinalResourceUploading$default(LogManager manager, boolean isSuccess, String response, int retryCount, long duration, int resourcesSize, int resourcesCount,
            CallbackHolder callback, int mask, Object superCall) {
         if(superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: logFinalResourceUploading");
         }
         manager.logFinalResourceUploading(isSuccess, response, retryCount, duration, resourcesSize, resourcesCount, (mask & 0x40) != 0 ? null : callback);
      }

      /**
       * Single-parameter helpers like this one test bit 0 only: mask 1 forwards null, mask 0
       * forwards callback unchanged.
       */
      public static void logFinishScreen$default(LogManager manager, CallbackHolder callback, int mask, Object superCall) {
         if(superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: logFinishScreen");
         }
         manager.logFinishScreen((mask & 1) != 0 ? null : callback);
      }

      public static void logManualSelfieUploaded$default(LogManager manager, boolean isSuccess, String response, int retryCount, long duration, int fileSize, CallbackHolder callback,
            int mask, Object superCall) {
         if(superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: logManualSelfieUploaded");
         }
         // Bit 5 (0x20) defaults only callback. isSuccess through fileSize always come from the
         // caller.
         manager.logManualSelfieUploaded(isSuccess, response, retryCount, duration, fileSize, (mask & 0x20) != 0 ? null : callback);
      }

      public static void logSessionCancelled$default(LogManager manager, CallbackHolder callback, int mask, Object superCall) {
         if(superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: logSessionCancelled");
         }
         manager.logSessionCancelled((mask & 1) != 0 ? null : callback);
      }

      public static void logSessionCompleted$default(LogManager manager, CallbackHolder callback, int mask, Object superCall) {
         if(superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: logSessionCompleted");
         }
         manager.logSessionCompleted((mask & 1) != 0 ? null : callback);
      }

      public static void logSessionStart$default(LogManager manager, CallbackHolder callback, int mask, Object superCall) {
         if(superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: logSessionStart");
         }
         manager.logSessionStart((mask & 1) != 0 ? null : callback);
      }

      /**
       * attempt has no default; only bit 1 (value 2) swaps callback for null.
       */
      public static void logStartManualSelfieRecord$default(LogManager manager, int attempt, CallbackHolder callback, int mask, Object superCall) {
         if(superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: logStartManualSelfieRecord");
         }
         manager.logStartManualSelfieRecord(attempt, (mask & 2) != 0 ? null : callback);
      }

      public static void logStartScreen$default(LogManager manager, String screenName, String resourceType, CallbackHolder callback, int mask, Object superCall) {
         if(superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: logStartScreen");
         }
         // resourceType (bit 1) and callback (bit 2) default to null independently. A mask
         // of 6 nulls both, while screenName is always required.
         manager.logStartScreen(screenName, (mask & 2) != 0 ? null : resourceType, (mask & 4) != 0 ? null : callback);
      }

      /**
       * attempt and duration take bits 0 and 1 without defaults, so mask 3 forwards every argument
       * unchanged and only a mask with 4 set drops callback.
       */
      public static void logStopManualSelfieRecord$default(LogManager manager, int attempt, long duration, CallbackHolder callback, int mask, Object superCall) {
         if(superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: logStopManualSelfieRecord");
         }
         manager.logStopManualSelfieRecord(attempt, duration, (mask & 4) != 0 ? null : callback);
      }

      /**
       * Same layout as logChallengeTimeout$default: bit 1 nulls callback and challenge passes
       * through.
       */
      public static void logTotalChallengeTimeout$default(LogManager manager, ChallengeResponse challenge, CallbackHolder callback, int mask, Object superCall) {
         if(superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: logTotalChallengeTimeout");
         }
         manager.logTotalChallengeTimeout(challenge, (mask & 2) != 0 ? null : callback);
      }

      public static void sendMessage$default(LogManager manager, String message, LogLevel level, JSONObject body, boolean immediately, CallbackHolder callback,
            int mask, Object superCall) {
         if(superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: sendMessage");
         }
         // Three arguments have defaults: body (bit 2) becomes null, immediately (bit 3) becomes
         // true, callback (bit 4) becomes null. For mask 0x18 the passed body is kept, immediately
         // is forced to true even if false was given, and callback is null.
         manager.sendMessage(message, level, (mask & 4) != 0 ? null : body, (mask & 8) != 0 ? true : immediately, (mask & 0x10) != 0 ? null : callback);
      }

      public static void sendRequest$default(LogManager manager, Request request, Map params, LogLevel level, CallbackHolder callback, int mask, Object superCall) {
         if(superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: sendRequest");
         }
         // level (bit 2) has no default. Only params (bit 1) and callback (bit 3) can be left
         // out, so a mask of 10 nulls both.
         manager.sendRequest(request, (mask & 2) != 0 ? null : params, level, (mask & 8) != 0 ? null : callback);
      }

      /**
       * statusCode is a boxed Integer with no default of its own; only bit 2 nulls callback.
       */
      public static void sendResponse$default(LogManager manager, String response, Integer statusCode, CallbackHolder callback, int mask, Object superCall) {
         if(superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: sendResponse");
         }
         manager.sendResponse(response, statusCode, (mask & 4) != 0 ? null : callback);
      }

      /**
       * Tests bit 0 only, like the other callback-only helpers.
       */
      public static void logScreenDuration$default(LogManager manager, CallbackHolder callback, int mask, Object superCall) {
         if(superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: startTimeForActivity");
         }
         manager.logScreenDuration((mask & 1) != 0 ? null : callback);
      }
   }
}
