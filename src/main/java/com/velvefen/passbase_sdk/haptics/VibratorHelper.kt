/*
 * Drives the device vibrator for single and double buzzes, using VibrationEffect on API 26 and
 * later and the deprecated millisecond calls on older versions. Calls with a zero or negative
 * duration or delay return without vibrating.
 */
package com.velvefen.passbase_sdk.haptics

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

internal class VibratorHelper private constructor(context: Context) : VibrationController {

    private val vibrator: Vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

    override fun vibrate(duration: Long) {
        if (duration <= 0L) return

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The default amplitude lets the device pick its usual strength.
            vibrator.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(duration)
        }
    }

    override fun doubleVibrate(startDuration: Long, delay: Long) {
        if (startDuration <= 0L || delay <= 0L) return

        // Times are milliseconds, starting with an off period: no wait, buzz, pause, buzz; e.g.
        // 100 and 50 give 0,100,50,100 for 250 ms in total.
        val pattern = longArrayOf(0, startDuration, delay, startDuration)
        vibrateWaveform(pattern)
    }

    private fun vibrateWaveform(pattern: LongArray) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A repeat index of -1 plays the pattern once and does not loop.
            vibrator.vibrate(VibrationEffect.createWaveform(pattern, -1))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(pattern, -1)
        }
    }

    companion object Factory{

        fun create(context: Context): VibratorHelper{
            return VibratorHelper(context)
        }
    }
}
