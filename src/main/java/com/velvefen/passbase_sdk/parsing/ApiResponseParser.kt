/*
 * Converts server JSON response strings into SDK model objects: customization settings,
 * translation URLs, challenge parameters, logger init info, identity access data and verification
 * steps. Each public method parses its own JSONObject from a possibly null string and reads fields
 * through the getSafe helpers, so missing keys become null or a default. getTranslationUrls and
 * getChallenge let malformed JSON throw, while the other methods catch and return false, null or
 * an empty object. getApiCustomization and getVerificationSteps report through logManager, so it
 * must be assigned before either runs.
 */
package com.velvefen.passbase_sdk.parsing

import android.graphics.Color
import com.velvefen.passbase_sdk.analytics.LogLevel
import com.velvefen.passbase_sdk.analytics.LogManager
import com.velvefen.passbase_sdk.capture.ChallengeResponse
import com.velvefen.passbase_sdk.capture.LoggerInitInfo
import com.velvefen.passbase_sdk.capture.SessionInfo
import com.velvefen.passbase_sdk.capture.StyledText
import com.velvefen.passbase_sdk.capture.ValidationParams
import com.velvefen.passbase_sdk.config.APICustomization
import com.velvefen.passbase_sdk.verification.ContentBundle
import com.velvefen.passbase_sdk.util.ColorParser
import com.velvefen.passbase_sdk.util.getSafeArray
import com.velvefen.passbase_sdk.util.getSafeBoolean
import com.velvefen.passbase_sdk.util.getSafeDouble
import com.velvefen.passbase_sdk.util.getSafeLong
import com.velvefen.passbase_sdk.util.getSafeObject
import com.velvefen.passbase_sdk.util.getSafeString
import com.velvefen.passbase_sdk.util.getSafeStringAt
import com.velvefen.passbase_sdk.util.getSafeStringOrDefault
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds no state except logManager, and instances come only from create() because the constructor
 * is private.
 */
internal class ApiResponseParser private constructor (
    ) : ResponseParser {
    companion object{
        fun create() = ApiResponseParser()
    }

    /**
     * Must be assigned before getApiCustomization or getVerificationSteps runs, or touching it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var logManager: LogManager
    /**
     * Returns a default APICustomization when "customizations" is absent. If that key holds a
     * non-object, getJSONObject throws, and getApiCustomization catches it.
     */
    private fun parseCustomizationObject(responseJSON: JSONObject): APICustomization {
        val apiCustomization = APICustomization().apply {
            if (!responseJSON.has("customizations")) return@apply
            val customizationsJSON = responseJSON.getJSONObject("customizations");
            mainColor = getSafeString(customizationsJSON, "accent_color")?.let { ColorParser.parse(it) }
            val buttonColorName = getSafeString(customizationsJSON, "button_color");
            // The three preset names map to fixed colors, for example "mint" gives
            // rgb(33,196,190). Any other string goes to ColorParser, and a missing key leaves
            // buttonColor null.
            buttonColor = when (buttonColorName) {
                "mint" -> Color.rgb(33,196,190)
                "dark-blue" -> Color.rgb(28,83,127)
                "white" -> Color.WHITE
                else -> getSafeString(customizationsJSON, "button_color")?.let { ColorParser.parse(it) }
            }
            logoUrl = getSafeObject(customizationsJSON, "assets")?.let { getSafeString(it, "logo") }
            isWhiteLabeling = getSafeBoolean(customizationsJSON, "white_label", false)
            animationColor = getSafeString(customizationsJSON, "animation_color")?.let { ColorParser.parse(it) }
            // fontAssets is set only when assets.fonts is an array, otherwise it keeps the default
            // from APICustomization().
            getSafeObject(customizationsJSON, "assets")?.let { getSafeArray(it,"fonts")?.let { fonts ->
                fontAssets = parseFonts(fonts)
            }}
            // acceptedCountries is always replaced, and becomes an empty list when
            // accepted_countries is missing.
            acceptedCountries = mutableListOf<String>().apply {
                getSafeArray(customizationsJSON, "accepted_countries")?.let { countries ->
                    for (i in 0 until countries.length()) {
                        add(countries.getString(i))
                    }
                }
            }
        }
        return apiCustomization
    }

    /**
     * Emits one StyledText per recognized scope of each font, so a font with two valid scopes
     * yields two entries sharing one file_url. Fonts without file_url, and scopes that parseRole
     * rejects, add nothing, while a missing font_family is passed on as null.
     */
    private fun parseFonts(array: JSONArray): List<StyledText> {
        return mutableListOf<StyledText>().apply {
            for (i in 0 until array.length()) {
                val fontJson = array.getJSONObject(i)
                val url = getSafeString(fontJson,"file_url")
                val font = getSafeString(fontJson,"font_family")
                getSafeArray(fontJson,"scopes")?.let { scopes ->
                    for (j in 0 until scopes.length()) {
                        getSafeStringAt(scopes, j)?.let { scopeName ->
                            val scope = (StyledText.Companion).parseRole(scopeName)
                            if (scope != null && url != null) {
                                add(StyledText(url, font, scope, null))
                            }
                        }

                    }
                }

            }
        }
    }

    /**
     * Maps language to file_url, dropping entries that lack either value. A repeated language
     * keeps the later URL, and null or empty input gives an empty map.
     */
    override fun getTranslationUrls(json: String?): Map<String, String> {
        val res = mutableMapOf<String, String>()
        if (json.isNullOrEmpty()) return res
        val jsonObj = JSONObject(json)
        val customizations = getSafeObject(jsonObj, "customizations")
        val assets = customizations?.let { getSafeObject(it, "assets") }
        assets?.let { getSafeArray(it,"translations") }?.let {
            for (i in 0 until it.length()) {
                val translation = it.getJSONObject(i);
                val lang = getSafeString(translation,"language")
                val url = getSafeString(translation,"file_url")
                if (lang != null && url != null) {
                    res[lang] = url
                }
            }
        }
        return res
    }

    /**
     * Returns an all-null ChallengeResponse when the "parameters" object is missing. Otherwise the
     * top-level id, type and duration are combined with ValidationParams built from parameters,
     * whose first value is read from "distance".
     */
    override fun getChallenge(json: String?): ChallengeResponse {
        if (json.isNullOrEmpty() || getSafeObject(JSONObject(json),"parameters") == null) return ChallengeResponse(null,null, null)
        val challengeId = getSafeString(JSONObject(json),"id")
        val challengeType = getSafeString(JSONObject(json),"type")
        val duration = getSafeDouble(JSONObject(json),"duration")
        val params = getSafeObject(JSONObject(json),"parameters")
        val type = params?.let{ getSafeString(it,"distance") }
        // A long timeout is narrowed to Int with toInt(), so a value beyond Int range wraps rather
        // than failing.
        val timeout = params?.let { getSafeLong(it,"timeout")?.toInt() }
        val validationDuration = params?.let { getSafeDouble(it,"validation_duration") }
        return ChallengeResponse(challengeId,challengeType, ValidationParams(type, timeout, validationDuration))
    }

    override fun hasIdentityAccessStatus(json: String?): Boolean {
        if (json.isNullOrEmpty()) return false
        return try {
             // True only when an identity_access object exists and contains a "status" key. Parse
             // errors give false.
             getSafeObject(JSONObject(json),"identity_access")?.has("status") ?: false
        } catch (e:Exception) {false}
    }

    override fun getLoggerInitInfo(json: String?): LoggerInitInfo {
        // Blank or unparsable input yields LoggerInitInfo with all four fields null, and the call
        // does not throw.
        val jsonObj = if (json.isNullOrBlank() ) null
        else try {JSONObject(json)} catch (e:Exception) {null}
        return LoggerInitInfo(
                jsonObj?.let { getSafeString(it,"id") },
                jsonObj?.let { getSafeString(it,"slug") },
                jsonObj?.let { getSafeString(it,"environment") },
                jsonObj?.let { getSafeObject(it,"features") }
        )
    }
    override fun getApiCustomization(json: String?): APICustomization {
        return try {
            // A null json becomes "", which JSONObject rejects, so null input goes through the
            // catch branch and returns a default APICustomization.
            val apiResponse = JSONObject(json ?: "")
            val features = getSafeObject(apiResponse, "features")
            // Features are logged at DEBUG before customizations are parsed, so a later parse
            // error still leaves this log entry.
            logManager.sendMessage("GET /settings features", LogLevel.DEBUG, features)
            parseCustomizationObject(apiResponse)
        } catch (error: Exception) {
            logManager.sendMessage(
                "Parse getAPICustomization error ${error.message} $json",
                LogLevel.ERROR
            )
            APICustomization()
        }
    }

    override fun canBeAuthenticated(json: String?): Boolean {
        if (json.isNullOrEmpty()) return false
        return try {
            // Gives false when the key is missing, the input is empty or the JSON is malformed.
            getSafeBoolean(JSONObject(json),"can_be_authenticated", false)
        } catch (e:Exception) {false}
    }

    override fun getIdentityAccessKey(json: String?): String? {
        if (json.isNullOrEmpty()) return null
        var name = try { getSafeString(JSONObject(json),"identity_access_key") } catch (e:Exception) { null }
        // Falls back to identity_access.key when the top-level key is absent, empty or null.
        if (name.isNullOrEmpty() || name == "null") {
            // The fallback is parsed again independently, so a failure here just leaves name null.
            name = try {
                getSafeObject(JSONObject(json),"identity_access")?.let { getSafeString(it,"key") }
            } catch (e:Exception) { null }
        }
        // Also turns a literal "null" returned by the fallback into a real null.
        return if (name != "null") name else null
    }

    /**
     * Returns null for null input. A missing verification_steps array, or any element that is not
     * an object, throws and takes the catch branch.
     */
    override fun getVerificationSteps(json: String?): ContentBundle? {
        if (json == null) return null
        return try {
            ContentBundle().apply {
                val verificationSteps = JSONObject(json).getJSONArray("verification_steps")
                for (i in 0 until verificationSteps.length()) {
                    val verificationStep = verificationSteps.getJSONObject(i)
                    val stepName = getSafeString(verificationStep, "step") ?: ""
                    val resourceTypes = mutableListOf<String>()
                    // Skips resource_types when it is absent or JSON null, and drops null or empty
                    // entries.
                    if (verificationStep.has("resource_types") && !verificationStep.isNull("resource_types")) {
                        for (j in 0 until verificationStep.getJSONArray("resource_types").length()) {
                            val type:String? = getSafeStringAt( verificationStep.getJSONArray("resource_types"), j)
                            if (!type.isNullOrEmpty()) resourceTypes.add(type)
                        }
                    }
                    val availableResources = getSafeObject(verificationStep, "available_resources")
                            ?: org.json.JSONObject()
                    // Only array-valued entries are read and the key names are discarded. Valid
                    // resources from every step and key go into the single shared items list, not
                    // into the step's group.
                    for (key in availableResources.keys()) {
                        if (availableResources[key] is JSONArray) {
                            val availableResourcesArray = availableResources[key] as JSONArray
                            for (m in 0 until availableResourcesArray.length()) {
                                val resource = availableResourcesArray.getJSONObject(m)
                                val resourceId = getSafeStringOrDefault(resource,"id", "")
                                val resourceType = getSafeStringOrDefault(resource,"type", "")
                                val sessionInfo = SessionInfo(resourceId, resourceType, true)

                                // Resources with a blank id or type are dropped, even though
                                // SessionInfo was already built.
                                if (!resourceId.isNullOrBlank() && !resourceType.isNullOrBlank()) {
                                    items.add(sessionInfo)
                                }
                            }
                        }
                    }
                    // A step with an empty name and no types is skipped. A repeated step name
                    // overwrites the earlier group, and an unnamed step that has types is stored
                    // under "".
                    if (stepName.isNotEmpty() || resourceTypes.isNotEmpty()) groups[stepName] = resourceTypes
                }
            }
        } catch (error: Exception) {
            // Any exception discards the whole bundle, including steps parsed before the failure,
            // and the raw json is logged alongside the error.
            logManager.sendMessage(
                    "Parse getSteps error ${error.message} $json",
                    LogLevel.ERROR
            )
            null
        }
    }

}
