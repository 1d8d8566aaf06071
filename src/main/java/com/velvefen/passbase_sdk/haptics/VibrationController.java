/*
 * Declares single and double vibration. The Defaults helpers fill omitted arguments from a bitmask
 * before forwarding, and reject a non-null superCall with UnsupportedOperationException.
 */
package com.velvefen.passbase_sdk.haptics;

public interface VibrationController {
   void vibrate(long duration);

   void doubleVibrate(long startDuration, long delay);

   // Applies the default arguments for every bit set in the mask
   public static final class Defaults {
      public static void doubleVibrate$default(VibrationController controller, long startDuration, long delay, int mask, Object superCall) {
         if(superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: doubleVibrate");
         }
         // Bit 0 defaults startDuration to 100 and bit 1 delay to 200, so mask 3 calls
         // doubleVibrate(100, 200) whatever values were passed.
         controller.doubleVibrate((mask & 1) != 0 ? 100L : startDuration, (mask & 2) != 0 ? 200L : delay);
      }

      public static void vibrate$default(VibrationController controller, long duration, int mask, Object superCall) {
         if(superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: vibrate");
         }
         // Mask 1 vibrates for 100 regardless of duration; mask 0 uses the given value.
         controller.vibrate((mask & 1) != 0 ? 100L : duration);
      }
   }
}
