/*
 * Fetches a settings document over HTTP, caches successful bodies in the local store, reads that
 * cache back, and downloads arbitrary text or binary files. Each public method starts a coroutine
 * in GlobalScope, does its blocking work inside a nested async block, awaits it, and then reports
 * through a CallbackHolder or a lambda. logManager is shared state used by fetchSettings and by
 * the failure path of downloadFile, so it must be set after create and before those calls.
 */
package com.velvefen.passbase_sdk.domain.repository.settings

import com.velvefen.passbase_sdk.network.HttpApi
import com.velvefen.passbase_sdk.storage.local.LocalStore
import com.velvefen.passbase_sdk.network2.CallbackHolder
import com.velvefen.passbase_sdk.util.ResponseStatus
import com.velvefen.passbase_sdk.analytics.LogLevel
import com.velvefen.passbase_sdk.analytics.LogManager
import com.velvefen.passbase_sdk.environment.EnvironmentProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit

/**
 * The constructor is private, so instances come only from Factory.create, which passes both
 * sources through unchanged.
 */
internal class SettingsRepositoryImpl private constructor(
    private val apiDataSource: HttpApi,
    private val fileDataSource: LocalStore
):SettingsRepository {

    /**
     * This must be assigned before fetchSettings runs or a downloadFile download fails,
     * because reading an unset lateinit property throws.
     */
    lateinit var logManager: LogManager
    companion object Factory {
        fun create(apiDataSource: HttpApi, fileDataSource: LocalStore): SettingsRepositoryImpl {
            return SettingsRepositoryImpl(apiDataSource, fileDataSource)
        }
    }

    /**
     * A new client is built for each call, with a 10 second read timeout; only downloadText uses
     * it, while fetchSettings passes null to newCall.
     */
    private fun buildHttpClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        builder.readTimeout(10, TimeUnit.SECONDS)
        return builder.build()
    }

    /**
     * The request is logged at DEBUG level, then the response body and code; null values are
     * forwarded as they are.
     */
    private fun logRequestAndResponse(request: Request?, response: String?, code: Int?) {
        logManager.sendRequest(request, null, LogLevel.DEBUG)
        logManager.sendResponse(response, code)
    }

    override fun fetchSettings(result: CallbackHolder) {
        // Without an API key no request is made, and the callback fires at once on the caller's
        // thread with a null body, false and a null code.
        if (apiDataSource.hasApiKey()){
            // The outer coroutine runs on Main, so the cache write and the callback happen there;
            // the async block has no dispatcher of its own and so runs on GlobalScope's default
            // dispatcher.
            GlobalScope.launch(Dispatchers.Main) {
                val deferred = GlobalScope.async {

                    val url = "${EnvironmentProvider.INSTANCE.environment.url}/settings"
                    val builder = apiDataSource.buildRequestHeaders()
                    builder.url(url)
                    builder.get()
                    val request = builder.build()

                    val response = apiDataSource.newCall(request, null)
                    val responseString = apiDataSource.readResponseBody(response?.body?.byteStream())

                    logRequestAndResponse(request, responseString, response?.code)

                    return@async Pair(responseString, response?.code)
                }

                val response = deferred.await()
                // Successful responses are cached locally
                if (ResponseStatus.isSuccessful(response.second)){
                    fileDataSource.write(response.first)
                }

                // The callback runs on the main thread whether or not the call succeeded, and the
                // body and code may be null when no response came back.
                result.sender(response.first, ResponseStatus.isSuccessful(response.second), response.second)
            }
        }else{
            result.sender(null,false,null)
        }

    }

    override fun readCachedSettings(onRead: (value:String)->Unit) {
        // The store read is started from the main dispatcher, and onRead receives whatever value
        // the store passes back.
        GlobalScope.launch(Dispatchers.Main) {
            fileDataSource.read(onRead)
        }
    }

    override fun downloadText(url: String, result: CallbackHolder) {
        GlobalScope.launch(Dispatchers.IO) {
            val deferred = GlobalScope.async {
                // A blank url skips the network entirely, so the callback gets a null body and a
                // null code, and success is judged by ResponseStatus on that null code.
                if (url.isBlank()) return@async null to null

                val request = Request.Builder().url(url).build()
                val httpClient = buildHttpClient()
                val response = apiDataSource.newCall(request, httpClient)
                val responseString = apiDataSource.readResponseBody(response?.body?.byteStream())

                return@async responseString to response?.code
            }

            val response = deferred.await()
            // Unlike fetchSettings, this callback runs on an IO thread, and nothing is cached or
            // logged.
            result.sender(response.first, ResponseStatus.isSuccessful(response.second), response.second)
        }
    }

    override fun downloadFile(url: String, outputFile: File,onResult: (file: File?) -> Unit) {

        GlobalScope.launch(Dispatchers.IO) {
            val deferred = GlobalScope.async {
                // This call uses its own client with 30 second connect and read timeouts and does
                // not go through apiDataSource, so the headers from buildRequestHeaders are not
                // added.
                val okHttpClient: OkHttpClient = OkHttpClient()
                    .newBuilder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build()

                try{

                    val request = Request.Builder()
                        .url(url)
                        .build()

                    val response = okHttpClient.newCall(request).execute()
                    val body: ResponseBody? = response.body
                    val code = response.code

                    // A status outside 200..299, such as 304 or 404, or a missing body closes the
                    // body and yields null without any log entry.
                    if (code < 200 || code >= 300 || body == null) {
                        body?.close()
                        return@async null
                    }

                    // If the file already exists, createNewFile leaves it in place and
                    // FileOutputStream then truncates it. The nested use blocks close both streams
                    // even when the copy throws.
                    val file = File(outputFile.toURI())
                    val data = body.byteStream()
                    file.createNewFile()

                    FileOutputStream(file).use { fos ->
                        data.use { data.copyTo(fos, 1024) }
                    }

                    return@async file

                }catch (e: Exception) {
                    // Any exception from the network or the file is logged at ERROR with its
                    // message and the url, and null is returned. Because this path reads
                    // logManager, an unset logManager throws here inside the async block.
                    val json = JSONObject()
                    json.put("error", e.message)
                    json.put("url", url)
                    logManager.sendMessage("API method getCustomFont", LogLevel.ERROR, json)
                    return@async null
                }
            }
            val response = deferred.await()
            // onResult runs on an IO thread and receives either the written file or null.
            onResult(response)
        }
    }




}
