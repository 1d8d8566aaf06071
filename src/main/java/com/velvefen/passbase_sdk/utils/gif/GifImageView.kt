package com.velvefen.passbase_sdk.utils.gif

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.graphics.drawable.AnimatedImageDrawable
import android.os.Build
import android.util.AttributeSet
import android.widget.ImageView
import okhttp3.MediaType
import java.nio.ByteBuffer

/**
 * ImageView that shows downloaded image bytes. A GIF is animated where the platform decodes
 * animated images; any other image, or a GIF on older platforms, is shown as a still bitmap.
 */
internal class GifImageView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {

    /**
     * Shows the bytes of [element]; null clears the image.
     */
    fun setImageElement(element: Pair<MediaType?, ByteArray>?) {
        if (element == null) {
            setImageDrawable(null)
            return
        }
        val bytes = element.second
        val isGif = element.first?.subtype.equals("gif", ignoreCase = true)
        if (isGif && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(bytes)))
            setImageDrawable(drawable)
            if (drawable is AnimatedImageDrawable) drawable.start()
        } else {
            setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
        }
    }
}
