/*
 * Builds a card-style button from the inflated button_passbase layout and drives its colors, logo
 * visibility and enabled state from values held in the companion object. Construction reads the
 * shared colors, installs three companion callbacks that close over this instance, and runs the
 * color and logo callbacks at once so the new button shows whatever was set earlier. Because the
 * callbacks are static, each new button replaces the previous one's, so later calls through them
 * reach only the most recently built instance. SdkGlobals.graph must be ready before construction,
 * since the first color pass logs through the lazily resolved logger.
 */
package com.velvefen.passbase_sdk

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Handler
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.velvefen.passbase_sdk.config.SdkGlobals
import com.velvefen.passbase_sdk.analytics.LogLevel
import com.velvefen.passbase_sdk.ui.flow.FlowController

class PassbaseButton(context: Context) : LinearLayout(context) {

    private val flowController by lazy { SdkGlobals.graph.flowController }
    private val logManager by lazy { SdkGlobals.graph.appLogger }
    private lateinit var view: View

    /**
     * Re-measures and lays the button out at its current size and position using exact specs, so
     * child changes are placed without waiting for the parent to run a layout pass.
     */
    private val relayoutTask: Runnable = Runnable {
        measure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )
        layout(left, top, right, bottom)
    }

    init {
        initViews(context)
    }

    /**
     * attrs is null on the only call shown, so no layout XML values reach the typed array.
     */
    private fun initViews(context: Context, attrs: AttributeSet? = null) {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        view = inflater.inflate(R.layout.button_passbase, this, true)
        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.PassbaseButton,
            0, 0
        )
        val backgroundCardColor: ColorStateList
        val textColorList: ColorStateList
        try {
            // Color.WHITE is -1 as an Int, so the default white bgColor takes the attribute
            // branch, which falls back to white when no color is found.
            backgroundCardColor = if (bgColor != -1) {
                ColorStateList.valueOf(bgColor)
            } else {
                typedArray.getColorStateList(R.styleable.PassbaseButton_pb_background_color)
                    ?: ColorStateList.valueOf(Color.WHITE)
            }
            textColorList = if (textColor != -1) {
                ColorStateList.valueOf(PassbaseButton.textColor)
            } else {
                typedArray.getColorStateList(R.styleable.PassbaseButton_pb_text_color)
                    ?: ColorStateList.valueOf(defaultTextColor)
            }
            view.findViewById<CardView>(R.id.pbCard).setCardBackgroundColor(backgroundCardColor)
            view.findViewById<TextView>(R.id.pbTextView).setTextColor(textColorList)
        } finally {
            typedArray.recycle()
        }

        // A white bg stores both colors but ignores text on screen. For example, invoke(WHITE,
        // RED) stores textColor RED yet shows the navy defaultTextColor, an untinted logo and a
        // raised card. Any other bg gives a flat card with the text and logo both in textColor.
        onChangeColorListener = { bg: Int, text: Int ->
            bgColor = bg
            textColor = text
            val card = view.findViewById<CardView>(R.id.pbCard)
            val pbText = view.findViewById<TextView>(R.id.pbTextView)
            val pbLogoImage = view.findViewById<ImageView>(R.id.pbLogoImage)
            val pbLogoText = view.findViewById<TextView>(R.id.pbLogoText)
            try {
                if (bg == Color.WHITE) {
                    card.setCardBackgroundColor(ColorStateList.valueOf(Color.WHITE))
                    card.cardElevation = 4.0F
                    pbText.setTextColor(defaultTextColor)
                    pbLogoImage.imageTintList = null
                    pbLogoText.setTextColor(Color.BLACK)
                    logManager.logCrash("PBButton onChangeColor bg:WHITE, textColor${defaultTextColor}, logoTextColor:BLACK")
                } else {
                    card.setCardBackgroundColor(ColorStateList.valueOf(bgColor))
                    card.cardElevation = 0.0F
                    pbText.setTextColor(textColor)
                    pbLogoImage.imageTintList = ColorStateList.valueOf(textColor)
                    pbLogoText.setTextColor(textColor)
                    logManager.logCrash("PBButton onChangeColor bg:${bgColor}, textColor:${textColor}, logoTextColor:${textColor}")
                }
            } catch (e: Exception) {
                logManager.sendMessage(
                    "PassbaseButton method onChangeColor ${e.message}",
                    LogLevel.ERROR
                )
            }
        }
        // Re-measures the logo row at its previous measured size and lays it out at its old bounds
        // so the visibility change shows at once.
        onLogoVisibilityChanged = { visible: Boolean ->
            logoVisible = visible
            val layout = view.findViewById<LinearLayout>(R.id.pbLogoLayout)
            layout.visibility =
                if (logoVisible) VISIBLE else GONE
            layout.measure(
                MeasureSpec.makeMeasureSpec(layout.measuredWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(layout.measuredHeight, MeasureSpec.EXACTLY)
            )
            layout.layout(layout.left, layout.top, layout.right, layout.bottom)
        }
        // Nothing in this class invokes this callback, so a button hidden by disableView appears
        // only when another caller runs onEnableCallback.
        onEnableCallback = { enableWithFade() }
        // Applies the companion's current values so a button created after a color or logo change
        // starts in that state; this first call also resolves logManager.
        onChangeColorListener.invoke(bgColor, textColor)
        onLogoVisibilityChanged.invoke(logoVisible)

        // Without a flow state the button stays hidden until onEnableCallback fades it in
        val flowState = FlowController.getLastSuccess()
        // getLastSuccess is read only once, during construction.
        if (flowState != null) {
            flowController.onFlowStarted()
        } else {
            disableView()
        }
    }

    /**
     * Only the inflated child is hidden; alpha does not affect layout, so the space stays reserved
     * and nothing shifts when it fades in.
     */
    private fun disableView() {
        view.isEnabled = false
        view.alpha = 0.0F
    }

    /**
     * isEnabled is set before the 200 ms fade from the current alpha to 1, so taps are accepted
     * during the fade.
     */
    private fun enableWithFade() {
        view.isEnabled = true
        view.animate().setDuration(200).alpha(1.0f).start()
    }

    /**
     * The result is whatever LinearLayout returns, so the click lock below never consumes the
     * event itself.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        logManager.logCrash("PBButton onTouchEvent tag:${event?.action}")
        // A tap on a disabled (hidden) button schedules nothing, so it is not enabled while hidden.
        if (event?.action == MotionEvent.ACTION_UP && view.isEnabled) {
            // Briefly disable the inner view after a tap to block repeated clicks
            Handler().postDelayed({ view.isEnabled = false }, 10L)
            // Both Handlers bind to the thread delivering the touch; a 10 ms disable followed by a
            // 3000 ms re-enable locks the inner view for about 2.99 s.
            Handler().postDelayed({ view.isEnabled = true }, 3000L)
        }
        return super.onTouchEvent(event)
    }

    /**
     * Every request posts another relayoutTask, so several requests before the queue runs produce
     * several extra passes.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun requestLayout() {
        super.requestLayout()
        post(relayoutTask)
    }

    /**
     * Changes only the card color and the shared bgColor; unlike onChangeColorListener, it leaves
     * the elevation and logo colors as they are.
     */
    override fun setBackgroundColor(color: Int) {
        try {
            bgColor = color
            view.findViewById<CardView>(R.id.pbCard).setCardBackgroundColor(color)
        } catch (e: Exception) {
            logManager.sendMessage(
                "PassbaseButton method setBackgroundColor ${e.message}",
                LogLevel.ERROR
            )
        }
    }

    /**
     * Updates only the label and the shared textColor; the logo image tint and logo text keep
     * their previous colors.
     */
    fun setTextColor(color: Int) {
        try {
            textColor = color
            view.findViewById<TextView>(R.id.pbTextView).setTextColor(color)
        } catch (e: Exception) {
            logManager.sendMessage("PassbaseButton method setTextColor ${e.message}", LogLevel.ERROR)
        }
    }

    /**
     * This state is shared by every PassbaseButton and outlives any one instance; the callbacks
     * can be assigned only inside this class.
     */
    companion object {
        val defaultBgColor = Color.rgb(255, 255, 255)
        val defaultTextColor = Color.rgb(21, 44, 78)
        var bgColor: Int = defaultBgColor
        var textColor: Int = defaultTextColor
        /**
         * Starts false, so a button built before any visibility change hides its logo row.
         */
        var logoVisible = false
        var onChangeColorListener: (Int, Int) -> Unit = { _, _ -> }
            private set
        var onLogoVisibilityChanged: (Boolean) -> Unit = { }
            private set
        var onEnableCallback: () -> Unit = {}
            private set
    }
}
