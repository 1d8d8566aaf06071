/*
 * Keeps SDK log lines in a key-value store and posts log payloads as JSON to an HTTP log intake.
 * addLog writes entries under time-based keys, getLogs reads them back as one newline-joined
 * string, and clearLogs empties the store. submitData builds the intake URL from the log level,
 * platform and environment, runs the request on a background coroutine and hands the body and
 * status code to a callback on the main thread. Instances come only from Factory.create, because
 * the constructor is private.
 */
package com.velvefen.passbase_sdk.logs

import android.text.TextUtils
import com.velvefen.passbase_sdk.core.BundleInfo
import com.velvefen.passbase_sdk.network.HttpApi
import com.velvefen.passbase_sdk.log.KeyValueStore
import com.velvefen.passbase_sdk.network2.CallbackHolder
import com.velvefen.passbase_sdk.analytics.LogLevel
import com.velvefen.passbase_sdk.analytics.LogManager
import com.velvefen.passbase_sdk.util.ResponseStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.UUID
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

internal class LogsRepository private constructor(
    private val preferences: KeyValueStore,
    private val apiDataSource: HttpApi,
    private val logManager: LogManager

) : SessionHandler {


    override fun clearLogs() {
        preferences.clear()
    }

    override fun getLogs(): String? {
        val list = preferences.all.values.toMutableList()
        // Sorts the stored values by their natural order, so entries follow the log text and not
        // the time-based keys they were stored under.
        list.sort()
        val joinedString = TextUtils.join("\n", list)
        // An empty store yields null, not an empty string.
        return if (list.isEmpty()) null else joinedString
    }

    /**
     * Keys are the current time in milliseconds with a random suffix, so logs stored in the same
     * millisecond are all kept.
     */
    override fun addLog(log: String) {
        preferences.put(System.currentTimeMillis().toString() + "-" + UUID.randomUUID(), log)
    }

    override fun submitData(
        logLevel: LogLevel,
        payload: JSONObject,
        resultCallback: CallbackHolder
    ) {
        val url: String = buildEndpointUrl(logLevel)
        val mediaType = "application/json; charset=utf-8".toMediaType()
        // This changes the caller's payload, and JSONObject.put replaces any existing
        // client_information value.
        payload.put("client_information", apiDataSource.getClientInformation())
        val body = payload.toString().toRequestBody(mediaType)
        val httpRequest =
            Request.Builder()
                .apply {
                    header("Content-Type", "application/json")
                    url(url)
                    post(body)
                }.build()

        // Launching on Main makes the callback run on the main thread, while the nested
        // GlobalScope.async runs the request on the default dispatcher.
        GlobalScope.launch(Dispatchers.Main) {
            val result = GlobalScope.async {

                // Each submission builds a new OkHttpClient.
                val response = apiDataSource.newCall(httpRequest, OkHttpClient())

                val stream = response?.body?.byteStream()
                // With no response, both the stream and the status code are null and are passed on
                // unchanged.
                Pair(apiDataSource.readResponseBody(stream), response?.code)
            }.await()
            resultCallback.sender(result.first, ResponseStatus.isSuccessful(result.second), result.second)
        }
    }

    /**
     * Without an environment the env tag is "sandbox", e.g. "service=Flutter&...&ddtags=env:sandbox".
     * The system property sdk.log.url, when set, replaces the intake address before the query.
     */
    fun buildEndpointUrl(logLevel: LogLevel) =
        System.getProperty("sdk.log.url", "https://mobile-http-intake.logs.datadoghq.eu/v1/input/YOUR_DATADOG_CLIENT_TOKEN/") + """
            ?ddsource=Android&service=%s&status=%s&ddtags=env:%s
        """.trimIndent().format(getPlatformName(), logLevel.value, logManager.environment ?: "sandbox")

    // Platform codes: 2 = React Native, 3 = Flutter, anything else = native Android
    private fun getPlatformName(): String = when (BundleInfo.getPlatform()) {
        2 -> "RN"
        3 -> "Flutter"
        else -> "Android"
    }

    companion object Factory {
        fun create(
            sharedPreferenceDataSource: KeyValueStore,
            apiDataSource: HttpApi,
            logManager: LogManager
        ): LogsRepository {
            return LogsRepository(sharedPreferenceDataSource, apiDataSource, logManager)
        }
    }

}
