/*
 * Sends three kinds of multipart form POST requests to the current environment's base URL: a face
 * video upload to /users, a challenge start and a next-challenge request. Each public method first
 * checks a precondition and, if it fails, reports null text, false and a null code to the callback
 * straight away, with no request. Otherwise it launches on the main dispatcher, runs the blocking
 * call, body read and logging in a nested async block, then passes the body, a success flag and
 * the status code to the CallbackHolder on the main thread. Markers set through setVideoMarkers
 * are held between calls and read when an upload is built and logged.
 */
package com.velvefen.passbase_sdk.challenge.repository

import com.velvefen.passbase_sdk.analytics.LogLevel
import com.velvefen.passbase_sdk.analytics.LogManager
import com.velvefen.passbase_sdk.config.SdkGlobals
import com.velvefen.passbase_sdk.environment.EnvironmentProvider
import com.velvefen.passbase_sdk.network.HttpApi
import com.velvefen.passbase_sdk.network2.CallbackHolder
import com.velvefen.passbase_sdk.util.ResponseStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONObject
import java.io.File

/**
 * Instances are only built through create, because the constructor is private.
 */
class ChallengeRepositoryImpl private constructor(private val apiDataSource: HttpApi): ChallengeRepository {

    companion object {
        fun create(apiDataSource: HttpApi): ChallengeRepositoryImpl {
            return ChallengeRepositoryImpl(apiDataSource)
        }
    }

    /**
     * This must be assigned before any request reaches its logging step; otherwise the logging
     * call throws inside the async block and the callback is not reached.
     */
    lateinit var logManager: LogManager

    /**
     * This starts as an empty JSON object, so an upload made before setVideoMarkers sends "{}" as the
     * markers.
     */
    private var videoMarkers: JSONObject = JSONObject()

    /**
     * The challenge id goes into the logged request data, then the response body and code are
     * logged separately.
     */
    private fun logChallenge(request: Request, challengeId: String, response: String?, responseCode: Int?) {

        val data = hashMapOf<String, Any?>(
            "challenge_id" to challengeId
        )

        logManager.sendRequest(request, data,  LogLevel.DEBUG)
        logManager.sendResponse(response, responseCode)
    }

    private fun logVideoUpload(request: Request, sessionId: String, fileName: String, metadata: String?,
                               response: String?, responseCode: Int?) {

        // The markers logged are read again here, so they match the ones sent unless
        // setVideoMarkers runs between building the form and logging.
        val data = hashMapOf<String, Any?>(
            "verification_session_id" to sessionId,
            "face_video" to fileName,
            "face_video_markers" to videoMarkers.toString(),
        )

        // This uses the same blank check as the form part, so the log has metadata only when the
        // request carried it.
        if (!metadata.isNullOrBlank())
            data["metadata"] = metadata

        logManager.sendRequest(request, data,  LogLevel.DEBUG)
        logManager.sendResponse(response, responseCode)
    }

    private fun logSession(request: Request, response: String?, responseCode: Int?) {
        // No extra data is attached, so only the request itself is logged for a challenge start.
        logManager.sendRequest(request, null,  LogLevel.DEBUG)
        logManager.sendResponse(response, responseCode)
    }

    /**
     * All four conditions must hold. For example, an email of "  " fails isNotBlank, and a file
     * path that no longer exists on disk fails exists(), and either one leads to the immediate
     * failure callback.
     */
    private fun canUpload(email: String, file: File?) = SdkGlobals.getSessionConfig().apiKey.isNotBlank() && email.isNotBlank() &&
            file != null && file.exists()

    override fun uploadVideo(email: String, sessionId: String, file: File?, metadata: String?, result: CallbackHolder) {

        if (canUpload(email, file)) {

            // Launching on Main makes the callback run on the main thread. GlobalScope.async with
            // no dispatcher runs on Dispatchers.Default, which keeps the blocking network call off
            // the main thread.
            GlobalScope.launch(Dispatchers.Main) {

                val (text, code) = GlobalScope.async {

                    val endPoint = EnvironmentProvider.INSTANCE.environment.url
                    val urlString = "$endPoint/users"
                    val requestBuilder = apiDataSource.buildRequestHeaders()

                    requestBuilder.url(urlString)

                    val requestBody = MultipartBody.Builder().apply {
                        setType(MultipartBody.FORM)
                        val parsedFileType = "video/mp4".toMediaType()
                        // The file is an unchanging parameter that canUpload has already checked
                        // is not null, so this assertion holds here.
                        val requestFile = file!!.asRequestBody(parsedFileType)
                        addFormDataPart("verification_session_id", sessionId)
                        addFormDataPart("email", email)
                        addFormDataPart("face_video", file.name, requestFile)
                        // The current markers object is sent as a JSON string, and each setVideoMarkers
                        // call replaces it whole.
                        addFormDataPart("face_video_markers", videoMarkers.toString())
                        if (!metadata.isNullOrBlank()) {
                            addFormDataPart("metadata", metadata)
                        }
                    }.build()

                    requestBuilder.post(requestBody)

                    val request = requestBuilder.build()
                    // The response may be null, so the safe calls pass a null stream to
                    // readResponseBody and a null code to logging and to the callback.
                    val response = apiDataSource.newCall(request, null)
                    val inputStream = response?.body?.byteStream()
                    val jsonResponse = apiDataSource.readResponseBody(inputStream)

                    logVideoUpload(request, sessionId, file!!.name, metadata, jsonResponse, response?.code)

                    Pair(jsonResponse, response?.code)

                }.await()

                // Success is judged only from the status code by ResponseStatus.isSuccessful, and
                // the code is null when no response arrived.
                result.sender(
                    text,
                    ResponseStatus.isSuccessful(code),
                    code
                )
            }
        } else { result.sender(null, false, null) }
    }

    /**
     * Unlike uploadVideo, this gates on apiDataSource.hasApiKey rather than the session config
     * key, and it does not check the session id for blankness.
     */
    override fun startChallenge(sessionId: String, result: CallbackHolder) {

        if (apiDataSource.hasApiKey()) {

            GlobalScope.launch(Dispatchers.Main) {

                val (text, code) = GlobalScope.async {

                    val endPoint = EnvironmentProvider.INSTANCE.environment.url
                    val urlString = "$endPoint/challenges/start"
                    val requestBuilder = apiDataSource.buildRequestHeaders()

                    requestBuilder.url(urlString)

                    val requestBody = MultipartBody.Builder()
                        .apply {
                            setType(MultipartBody.FORM)
                            addFormDataPart("verification_session_id", sessionId)
                        }.build()

                    requestBuilder.post(requestBody)

                    val request = requestBuilder.build()
                    val response = apiDataSource.newCall(request, null)
                    val inputStream = response?.body?.byteStream()
                    val jsonResponse = apiDataSource.readResponseBody(inputStream)

                    logSession(request, jsonResponse, response?.code)

                    Pair(jsonResponse, response?.code)

                }.await()

                result.sender(
                    text,
                    ResponseStatus.isSuccessful(code),
                    code
                )
            }
        } else { result.sender(null, false, null) }
    }

    /**
     * The object passed in is stored as it is, without a copy, so later changes to it by the
     * caller show up in the next upload.
     */
    override fun setVideoMarkers(videoMarkers: JSONObject) {
        this.videoMarkers = videoMarkers
    }


    /**
     * Posts only the challenge id to /challenges/next, with the same dispatch, logging and
     * callback path as startChallenge.
     */
    override fun nextChallenge(challengeId: String, result: CallbackHolder) {

        if (apiDataSource.hasApiKey()) {

            GlobalScope.launch(Dispatchers.Main) {

                val (text, code) = GlobalScope.async {

                    val endPoint = EnvironmentProvider.INSTANCE.environment.url
                    val urlString = "$endPoint/challenges/next"
                    val requestBuilder = apiDataSource.buildRequestHeaders()

                    requestBuilder.url(urlString)

                    val requestBody = MultipartBody.Builder()
                        .apply {
                            setType(MultipartBody.FORM)
                            addFormDataPart("challenge_id", challengeId)
                        }.build()

                    requestBuilder.post(requestBody)

                    val request = requestBuilder.build()
                    val response = apiDataSource.newCall(request, null)
                    val inputStream = response?.body?.byteStream()
                    val jsonResponse = apiDataSource.readResponseBody(inputStream)

                    logChallenge(request, challengeId, jsonResponse, response?.code)

                    Pair(jsonResponse, response?.code)

                }.await()

                result.sender(
                    text,
                    ResponseStatus.isSuccessful(code),
                    code
                )
            }
        } else { result.sender(null, false, null) }
    }
}
