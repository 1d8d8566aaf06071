/*
 * Plays Lottie animations for screens and document types, recoloring their JSON to a custom hue
 * under the white theme. setAnimationColor stores the target color; each show method resolves a
 * ScreenType and either plays its raw resource or, for the white theme with a non-transparent
 * color, builds its recolored JSON once through customizeAsset and keeps it on the ScreenType.
 * customizeAsset reads the raw JSON, walks it in parseColors for "c" color objects and "fc" font
 * color arrays, and passes blue-dominant colors through matchHue. logManager is used only when
 * reading an asset fails.
 */
package com.velvefen.passbase_sdk.lottie

import android.content.Context
import android.graphics.Color
import android.util.Log
import com.airbnb.lottie.LottieAnimationView
import com.velvefen.passbase_sdk.analytics.LogLevel
import com.velvefen.passbase_sdk.analytics.LogManager
import com.velvefen.passbase_sdk.capture.DocumentType
import com.velvefen.passbase_sdk.capture.Theme
import com.velvefen.passbase_sdk.config.SdkGlobals
import org.json.JSONArray
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.IOException
import kotlin.math.roundToInt

/**
 * Rewrites blue-dominant colors in Lottie JSON assets to the hue of the color received in
 * setAnimationColor. Saturation and brightness are kept.
 */
internal class LottieColorCustomizer private constructor(
    private val context: Context,
) : AnimationCustomizer {

    /**
     * Must be assigned before readRawJson meets an IOException, since that path calls it.
     */
    lateinit var logManager: LogManager

    /**
     * Transparent means no custom color, so the show methods play the unmodified raw resource.
     */
    private var color = Color.TRANSPARENT

    /**
     * Takes channels as Lottie floats in 0..1, packs them into an opaque ARGB int, swaps in the
     * target hue in HSV and converts back; a fourth alpha entry is copied unchanged. E.g. pure
     * blue [0,0,1] with a red target of hue 0 becomes [1,0,0].
     */
    private fun matchHue(channels: FloatArray): FloatArray {
        val matched = FloatArray(channels.size)
        if (channels.size == 4) matched[3] = channels[3]

        // -0x1000000 sets alpha to 0xFF; adding 0.5 before toInt rounds to nearest, so 0.5 gives
        // 127.5 + 0.5, which is 128.
        val argb = -0x1000000 or ((channels[0] * 255.0f + 0.5f).toInt() shl 16) or
                ((channels[1] * 255.0f + 0.5f).toInt() shl 8) or (channels[2] * 255.0f + 0.5f).toInt()
        val hsv = FloatArray(3)
        Color.colorToHSV(argb, hsv)

        val targetHsv = FloatArray(3)
        Color.RGBToHSV(Color.red(color), Color.green(color), Color.blue(color), targetHsv)

        hsv[0] = targetHsv[0]
        val colorRGB = Color.HSVToColor(hsv)
        matched[0] = Color.red(colorRGB) / 255.0f
        matched[1] = Color.green(colorRGB) / 255.0f
        matched[2] = Color.blue(colorRGB) / 255.0f

        return matched
    }

    /**
     * Edits json in place; parseColors ignores the returned object.
     */
    private fun processColorObject(json: JSONObject): JSONObject {
        if (json.has("k") && json["k"] is JSONArray) {
            // A 4-entry "k" of numbers is a static RGBA color. Any other non-empty "k" is treated
            // as a keyframe list whose start values sit under "s".
            when (val data = json["k"]) {
                is JSONArray -> {
                    if (data.length() == 4 && data[0] is Number) processColorArray(json)
                    else if (data.length() > 0) processDynamicColors(json)
                }
            }
        }

        return json
    }

    /**
     * Each keyframe object whose "s" is an array is read as channels and replaced with its
     * hue-matched copy when blue dominates; non-object keyframes and keyframes without an "s"
     * array are left as they are.
     */
    private fun processDynamicColors(json: JSONObject) {
        val keyframes = json["k"] as JSONArray
        val len = keyframes.length()
        for (i in 0 until len) {
            val keyframe = keyframes[i]

            if (keyframe is JSONObject) {

                if (keyframe.has("s") && keyframe["s"] is JSONArray) {

                    val colorArray = keyframe["s"] as JSONArray
                    val channels = FloatArray(colorArray.length())
                    for (j in 0 until colorArray.length()) {
                        channels[j] = colorArray.getDouble(j).toFloat()
                    }
                    Log.d("LottieManager", "dynamicColor = $colorArray isBlue = ${isBlueDominant(channels)}")

                    if (isBlueDominant(channels)) {

                        keyframe.remove("s")
                        keyframe.put("s", JSONArray(matchHue(channels)))

                    }
                }
            }


        }

    }

    /**
     * Returns a new hue-matched array when blue dominates and the input array otherwise, so
     * parseColors can always put the result back under "fc".
     */
    private fun processFontColors(array: JSONArray): JSONArray {
        var fontColor = FloatArray(array.length())
        for (j in 0 until array.length()) {
            fontColor[j] = array.getDouble(j).toFloat()
        }
        Log.d("LottieManager", "fontColor = ${fontColor.contentToString()} isBlue = ${isBlueDominant(fontColor)}")

        return when {
            isBlueDominant(fontColor) -> {
                // Convert the Array to JsonArray Java style
                val parsedColorArray = JSONArray();
                fontColor = matchHue(fontColor)
                for (value in fontColor) {
                    parsedColorArray.put(value)
                }
                parsedColorArray
            }
            else -> null
        } ?: array
    }

    /**
     * Handles a static color: the "k" array under the same key is replaced with hue-matched
     * channels only when blue dominates.
     */
    private fun processColorArray(json: JSONObject) {
        val array = json["k"] as JSONArray
        var color = FloatArray(array.length())
        for (j in 0 until array.length()) {
            color[j] = array.getDouble(j).toFloat()
        }
        Log.d("LottieManager", "color = $json isBlue = ${isBlueDominant(color)}")
        if (isBlueDominant(color)) {
            color = matchHue(color)

            // Replace the blue-dominant color with the hue-matched one
            json.remove("k")

            json.put("k", JSONArray(color))
        }
    }

    /**
     * Callers run this only when item.json is null, so the color set at the first call stays in
     * that ScreenType's JSON for later calls, even after setAnimationColor changes the color.
     */
    private fun customizeAsset(item: ScreenType) {
        val start = System.currentTimeMillis()
        val json = readRawJson(item.rawResId)
        parseColors(json)
        item.json = json
        val end = System.currentTimeMillis()
        val duration = end - start
        Log.d("LottieManager", "customizeLottieAsset() for ${item.name} duration = $duration ms")
    }

    /**
     * The buffer is sized from available() and filled by one read; an IOException is reported to
     * logManager at ERROR level.
     */
    private fun readRawJson(resId: Int): JSONObject {
        val inputStream = context.resources.openRawResource(resId)
        var byteArrayOutputStream: ByteArrayOutputStream? = null
        try {
            val buffer = ByteArray(inputStream.available())
            inputStream.read(buffer)
            byteArrayOutputStream = ByteArrayOutputStream()
            byteArrayOutputStream.write(buffer)
            byteArrayOutputStream.close()
            inputStream.close()
        } catch (e: IOException) {
            logManager.sendMessage(
                "LottieManager :: getAnimationJson() error while reading Lottie json asset -> ${e.message}",
                LogLevel.ERROR,
                null,
                true,
                null
            )
        }
        return JSONObject(byteArrayOutputStream.toString())
    }

    // Compares the channels scaled to the 0..255 range
    private fun isBlueDominant(channels: FloatArray): Boolean {
        // Blue must be strictly greater than both red and green after rounding: [0.2,0.4,0.8]
        // gives 51, 102 and 204 and counts, while a grey [0.5,0.5,0.5] ties and does not. At least
        // three entries are required.
        val max = 255
        return (channels[0] * max).roundToInt() < (channels[2] * max).roundToInt() &&
                (channels[1] * max).roundToInt() < (channels[2] * max).roundToInt()
    }

    /**
     * Walks depth-first through every nested object and array; scalar values are ignored.
     */
    private fun parseColors(node: Any) {
        Log.v("LottieManager", "parseColors()")
        when (node) {
            is JSONObject -> {

                val keys = node.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    val value = node[key]

                    // In Lottie JSON "c" holds a fill or stroke color and "fc" a text fill color;
                    // once handled, neither is descended into further.
                    if ("c" == key && value is JSONObject) {
                        processColorObject(value)
                        continue
                    }

                    if ("fc" == key && value is JSONArray) {
                        node.put(key, processFontColors(value))
                        continue
                    }

                    if (value is JSONObject || value is JSONArray)
                        parseColors(value)

                }
            }
            is JSONArray -> {
                if (node.length() > 0) {
                    val len = node.length()
                    for (i in 0 until len) {
                        val value = node[i]
                        parseColors(value as Any)
                    }
                }
            }
        }
    }

    override fun setAnimationColor(newColor: Int?) {
        // A null color resets the color to transparent, which turns recoloring off.
        color = newColor ?: Color.TRANSPARENT
    }

    override fun showScreenAnimation(item: ScreenType, view: LottieAnimationView) {

        // Recolored assets are only used for the white theme with a custom color
        if (SdkGlobals.getTheme() != Theme.DARK && color != Color.TRANSPARENT) {
            if (SdkGlobals.getTheme() == Theme.WHITE) {
                // The recolored JSON is produced on the first call for this ScreenType and then
                // reused.
                if (item.json == null) customizeAsset(item)
                view.setAnimationFromJson(item.json.toString(), null)
            }
        } else view.setAnimation(item.rawResId)
    }

    override fun showDocumentAnimation(documentType: DocumentType, view: LottieAnimationView) {
        // When id is null the let block is skipped and the view is left unchanged.
        documentType?.id?.let {
            // Unknown document ids return from showDocumentAnimation without touching the view.
            val screenType = when (it) {
                "COVID_VACCINATION_CARD" -> ScreenType.DOC_COVID_CARD
                "NATIONAL_ID_CARD" -> ScreenType.DOC_NATIONAL_ID_FRONT
                "HEALTH_INSURANCE_CARD" -> ScreenType.DOC_HEALTH_INSURANCE_FRONT
                "HEALTH_INSURANCE_CARD_US" -> ScreenType.DOC_HEALTH_INSURANCE_FRONT
                "DRIVERS_LICENSE" -> ScreenType.DOC_DRIVER_LICENSE_FRONT
                "PROOF_OF_ADDRESS" -> ScreenType.DOC_PROOF_OF_ADDRESS_FRONT
                "PASSPORT" -> ScreenType.DOC_PASSPORT_FRONT
                else -> return
            }

            // Same rule as showScreenAnimation: recolor only under the white theme with a custom
            // color, otherwise play the raw resource.
            if (SdkGlobals.getTheme() != Theme.DARK && color != Color.TRANSPARENT) {
                if (SdkGlobals.getTheme() == Theme.WHITE) {
                    if (screenType.json == null) customizeAsset(screenType)
                    view.setAnimationFromJson(screenType.json.toString(), null)
                }
            } else view.setAnimation(screenType.rawResId)
        }
    }

    override fun showDropdownAnimation(documentType: DocumentType, view: LottieAnimationView) {
        // Both health insurance ids share one screen, and a null id leaves the view untouched.
        documentType?.id?.let {
            // Unlike showDocumentAnimation, national ID, driver's license and passport map to
            // dropdown screens here.
            val screenType = when (it) {
                "COVID_VACCINATION_CARD" -> ScreenType.DOC_COVID_CARD
                "NATIONAL_ID_CARD" -> ScreenType.DROPDOWN_NATIONAL_ID
                "HEALTH_INSURANCE_CARD" -> ScreenType.DOC_HEALTH_INSURANCE_FRONT
                "HEALTH_INSURANCE_CARD_US" -> ScreenType.DOC_HEALTH_INSURANCE_FRONT
                "DRIVERS_LICENSE" -> ScreenType.DROPDOWN_DRIVER_LICENSE
                "PROOF_OF_ADDRESS" -> ScreenType.DOC_PROOF_OF_ADDRESS_FRONT
                "PASSPORT" -> ScreenType.DROPDOWN_PASSPORT
                else -> return
            }

            // The recolored JSON is cached on the ScreenType, so screens shared with
            // showDocumentAnimation reuse the same result.
            if (SdkGlobals.getTheme() != Theme.DARK && color != Color.TRANSPARENT) {
                if (SdkGlobals.getTheme() == Theme.WHITE) {
                    if (screenType.json == null) customizeAsset(screenType)
                    view.setAnimationFromJson(screenType.json.toString(), null)
                }
            } else view.setAnimation(screenType.rawResId)
        }
    }

    companion object Factory{

        /**
         * Each call returns a new instance whose color starts transparent and whose logManager is
         * still unset.
         */
        fun create(context: Context): LottieColorCustomizer{
            return LottieColorCustomizer(context)
        }
    }
}
