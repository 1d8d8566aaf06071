package com.velvefen.passbase_sdk.ui.custom_view

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView
import kotlin.math.roundToInt

/**
 * Camera preview surface that keeps the aspect ratio given to setAspectRatio by filling the space
 * it is offered and cropping the overflow. Each measured size is reported to the measure listener.
 */
class AutoFitSurfaceView(context: Context, attrs: AttributeSet?) : SurfaceView(context, attrs) {

    private var aspectRatio = 0f
    private var onMeasureListener: ((Int, Int) -> Unit)? = null

    /**
     * Width and height of the camera output, in the sensor's landscape orientation.
     */
    fun setAspectRatio(width: Int, height: Int) {
        require(width > 0 && height > 0) { "Size cannot be negative" }
        aspectRatio = width.toFloat() / height.toFloat()
        holder.setFixedSize(width, height)
        requestLayout()
    }

    fun setOnMeasureListener(listener: (Int, Int) -> Unit) {
        onMeasureListener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        if (aspectRatio == 0f) {
            setMeasuredDimension(width, height)
        } else {
            // The ratio is turned to match the view's orientation, then the side that falls short
            // is grown, so the preview covers the whole view.
            val actualRatio = if (width > height) aspectRatio else 1f / aspectRatio
            if (width < height * actualRatio) {
                setMeasuredDimension((height * actualRatio).roundToInt(), height)
            } else {
                setMeasuredDimension(width, (width / actualRatio).roundToInt())
            }
        }
        onMeasureListener?.invoke(measuredWidth, measuredHeight)
    }
}
