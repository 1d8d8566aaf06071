/*
 * Inflates a card holding a text label and a progress bar, then animates it between a wide text
 * state and a compact loading state, changing both corner radius and width. Text, initial loading
 * state and colors come from styled attributes, falling back to values chosen from the SDK theme
 * and API customization; the disabled background is always derived from the active background. The
 * expanded width is measured only after layout, so the initial loading state is applied inside
 * that posted step. Taps give haptic feedback, and setClickAction throttles clicks and ignores
 * them while loading.
 */
package com.velvefen.passbase_sdk.ui

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.velvefen.passbase_sdk.ColorRes
import com.velvefen.passbase_sdk.LayoutIds
import com.velvefen.passbase_sdk.ResultKeys
import com.velvefen.passbase_sdk.StyleableAttrs
import com.velvefen.passbase_sdk.ViewIds
import com.velvefen.passbase_sdk.capture.TextRole
import com.velvefen.passbase_sdk.capture.Theme
import com.velvefen.passbase_sdk.config.SdkGlobals
import com.velvefen.passbase_sdk.analytics.LogManager
import com.velvefen.passbase_sdk.haptics.VibrationController
import com.velvefen.passbase_sdk.util.toggleVisibility
import kotlin.math.roundToInt

/**
 * The attribute set is non-null, so the view is built from XML or with an explicit attribute set.
 */
class ActionButton(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    private var bgColor: ColorStateList?
    private var disabledColor: ColorStateList?
    private var textColor: Int = Color.WHITE
    private val rootView: View
    private var loading = false
    /**
     * Expanded width in dp that animateToState grows back to; it stays 120 until the posted
     * measurement in init replaces it.
     */
    private var minWidth = 120
    /**
     * Cleared for the throttle window after an accepted click, then set again by a delayed Handler
     * post.
     */
    private var clickEnabled = true
    /**
     * Both are lazy, so the SDK graph is first reached on a log or vibration call; the log calls
     * are skipped in edit mode.
     */
    private val logManager: LogManager by lazy { SdkGlobals.getGraph().appLogger }
    private val hapticManager: VibrationController by lazy { SdkGlobals.getGraph().vibratorHelper }

    init {
        rootView = View.inflate(context, LayoutIds.action_button_passbase, this)
        val defaultColorStateList =
            ContextCompat.getColorStateList(context, ColorRes.action_button_background)
        bgColor = defaultColorStateList
        disabledColor = ContextCompat.getColorStateList(context, ColorRes.action_button_disabled)
        context.obtainStyledAttributes(attrs, StyleableAttrs.ActionButton).run {
            // The attribute's resource id is used only when the text attribute is present;
            // otherwise the SDK's default button text is shown.
            val textId = if (getString(StyleableAttrs.ActionButton_text) != null) {
                getResourceId(StyleableAttrs.ActionButton_text, -1)
            } else {
                ResultKeys.default_button_text
            }
            setText(context.getString(textId))

            val isLoading = getBoolean(StyleableAttrs.ActionButton_isLoading, false)
            // Posting defers this until after the first layout pass, when the TextView's measured
            // width is known.
            get<TextView>(ViewIds.passbase_action_btn_text).post {
                // expanded width follows the measured text, but never below the view's minimum width
                minWidth = pxToDp(
                    get<TextView>(ViewIds.passbase_action_btn_text).measuredWidth + get<TextView>(ViewIds.passbase_action_btn_text).paddingStart + get<TextView>(
                        ViewIds.passbase_action_btn_text
                    ).paddingEnd
                )
                // Worked example at density 2: text measured at 80 px with 16 px padding each side
                // gives 56 dp; with minimumWidth 200 px the floor is (200 + 32) / 2 = 116 dp, so
                // minWidth becomes 116.
                if (minWidth < pxToDp(minimumWidth + get<TextView>(ViewIds.passbase_action_btn_text).paddingStart + get<TextView>(ViewIds.passbase_action_btn_text).paddingEnd)) {
                    minWidth = pxToDp(minimumWidth + get<TextView>(ViewIds.passbase_action_btn_text).paddingStart + get<TextView>(ViewIds.passbase_action_btn_text).paddingEnd)
                }
                // isLoading is a captured local, so this still works after recycle() has released
                // the typed array.
                if (isLoading) {
                    showLoading(false)
                } else {
                    hideLoading(false)
                }
            }

            val bgAttr = getColorStateList(StyleableAttrs.ActionButton_backgroundColor)
            val textAttr = getColorStateList(StyleableAttrs.ActionButton_textColor)
            // Every attribute read must come before this, since the typed array can't be used
            // after recycle.
            recycle()

            val bgColorResource = ContextCompat.getColor(context, ColorRes.action_button_background)
            val defaultProgressColor =
                if (SdkGlobals.getTheme() == Theme.WHITE) Color.WHITE else Color.BLACK
            val defaultTextColor =
                if (SdkGlobals.getTheme() == Theme.WHITE) Color.WHITE else Color.BLACK
            // In the WHITE theme the button uses the customized color or the resource color, with
            // white text and spinner; any other theme gets a white button with black text and
            // spinner.
            val defaultBgColor =
                if (SdkGlobals.getTheme() == Theme.WHITE) SdkGlobals.getApiCustomization().buttonColor
                    ?: bgColorResource else Color.WHITE
            applyColors(
                bgAttr?.defaultColor ?: defaultBgColor,
                textAttr?.defaultColor ?: defaultTextColor,
                defaultProgressColor
            )

            setTypeface(SdkGlobals.getApiCustomization().findFontTypeface(TextRole.BUTTON))
        }
    }

    fun isLoading() = loading

    // loading shrinks the card to a compact shape and shows the progress bar; otherwise it expands back to the text
    private fun animateToState(isLoading: Boolean, animated: Boolean) {
        rootView.post { rootView.height }
        val animationDuration = if (animated) 300L else 0L

        // Defaults describe expanding to text: from a 48 dp wide card with radius 28 to minWidth
        // with radius 8; loading swaps each pair.
        var startRadius = 28
        var endRadius = 8
        var startSizeDp = 48
        var endSizeDp = minWidth

        if (isLoading) {
            // The also-swap reads endRadius first, then sets endRadius to the old startRadius,
            // then assigns the read value to startRadius.
            startRadius = endRadius.also { endRadius = startRadius }
            startSizeDp = endSizeDp.also { endSizeDp = startSizeDp }
        }

        get<CardView>(ViewIds.action_btn_card).apply {
            // The radius is set to the start value before animating so the change always starts
            // from a known shape; with duration 0 it jumps straight to the end.
            radius = dpToPx(startRadius).toFloat()
            ObjectAnimator.ofFloat(
                this,
                "radius",
                dpToPx(endRadius).toFloat()
            ).apply {
                duration = animationDuration
                repeatCount = 0
                start()
            }
        }

        // The same LayoutParams object is changed and reassigned on every frame, because assigning
        // layoutParams asks the card to lay out again; only the width changes, converted from dp
        // to px.
        get<CardView>(ViewIds.action_btn_card).layoutParams.apply params@{
            ValueAnimator.ofInt(startSizeDp, endSizeDp).apply {
                duration = animationDuration
                addUpdateListener { animation ->
                    val value = animation.animatedValue as Int
                    width = dpToPx(value)
                    get<CardView>(ViewIds.action_btn_card).layoutParams = this@params
                }
                start()
            }

        }

        // The 500 ms value is passed only when expanding with animation; collapsing, or any
        // unanimated change, passes null.
        get<View>(ViewIds.passbase_action_btn_text).toggleVisibility(
            !isLoading,
            if (!isLoading && animated) 500L else null
        )
        get<View>(ViewIds.passbase_action_btn_progress).visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    fun hideLoading(animated: Boolean = true) {
        loading = false
        animateToState(false, animated)
    }

    fun showLoading(animated: Boolean) {
        loading = true
        animateToState(true, animated)
    }

    /**
     * Rounds to the nearest pixel, so 48 dp at density 2.75 gives 132 px, whereas pxToDp
     * truncates, so 100 px gives 36 dp.
     */
    private fun dpToPx(dp: Int): Int {
        val density = resources.displayMetrics.density
        return (dp * density).roundToInt()
    }


    private fun pxToDp(px: Int): Int {
        val density = resources.displayMetrics.density
        return (px / density).toInt()
    }

    private fun applyColors(bg: Int, text: Int?, progressColor: Int?) {
        if (!isInEditMode) logManager.logCrash("ActionButton setColor bg:$bg, text:$text, progressColor:$progressColor")
        bgColor = ColorStateList.valueOf(bg)
        // Whenever the background changes, the disabled color is derived again from it.
        disabledColor = ColorStateList.valueOf(darkenColor(bg))
        if (!isInEditMode) logManager.logCrash("ActionButton setColor disableColor:$disabledColor")
        get<CardView>(ViewIds.action_btn_card).setCardBackgroundColor(if (get<CardView>(ViewIds.action_btn_card).isEnabled) bgColor else disabledColor)
        if (text != null)
            textColor = text
        get<TextView>(ViewIds.passbase_action_btn_text).apply {
            setTextColor(textColor)
            setTypeface(typeface, Typeface.BOLD)
        }
        get<ProgressBar>(ViewIds.passbase_action_btn_progress).apply {
            progressColor?.let { indeterminateTintList = ColorStateList.valueOf(progressColor) }
        }
    }

    private fun setText(text: String) {
        get<TextView>(ViewIds.passbase_action_btn_text).apply {
            this.text = text
            setTypeface(typeface, Typeface.BOLD)
        }
    }

    private inline operator fun <reified VIEW : View> get(@IdRes id: Int) =
        rootView.findViewById<VIEW>(id)!!

    /**
     * Moves hue down 10 degrees, cuts saturation by 0.44 and raises brightness by 0.2, giving a
     * paler variant of the input.
     */
    private fun darkenColor(@ColorInt color: Int): Int {
        val hsv = floatArrayOf(0F, 0F, 0F)
        Color.RGBToHSV(Color.red(color), Color.green(color), Color.blue(color), hsv)
        hsv[0] -= 10f  //hue
        hsv[1] -= 0.44f //saturation
        hsv[2] += 0.2f  //value
        return Color.HSVToColor(hsv)
    }

    fun setEnable(enable: Boolean) {
        // onTouchEvent reads this flag to choose between the single and double vibration.
        rootView.isEnabled = enable
        get<CardView>(ViewIds.action_btn_card).setCardBackgroundColor(if (enable) bgColor else disabledColor)
    }

    private fun setTypeface(tf: Typeface?) {
        get<TextView>(ViewIds.passbase_action_btn_text).apply {
            setTypeface(tf, Typeface.BOLD)
        }
    }

    fun setText(@StringRes id: Int) {
        setText(context.getString(id))
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (!isInEditMode) logManager.logCrash("ActionButton onTouchEvent tag:${event?.action}")
        // Each touch-up vibrates, whether or not a click listener then runs; both branches pass
        // the event on to super.
        if (event?.action == MotionEvent.ACTION_UP) {
            if (!rootView.isEnabled)
                hapticManager.doubleVibrate(100, 200)
            else hapticManager.vibrate(100)
            return super.onTouchEvent(event)
        }
        return super.onTouchEvent(event)
    }


    /**
     * With delay 1000, a tap at 0 ms runs the action and further taps before 1000 ms are dropped;
     * a tap while loading still starts the window but skips the action.
     */
    fun setClickAction(delay: Long = 1000L, action: () -> Unit) {
        rootView.setOnClickListener {
            if (!clickEnabled) {
                return@setOnClickListener
            }
            clickEnabled = false
            Handler().postDelayed({ clickEnabled = true }, delay)
            if (!isLoading()) {
                action()
            }
        }
    }
}
