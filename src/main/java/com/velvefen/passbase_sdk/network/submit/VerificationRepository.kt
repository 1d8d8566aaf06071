/*
 * Sends identity verification data to the environment's base URL over HTTP and reports the outcome
 * through a CallbackHolder. Each submit method builds an OkHttp request on top of the headers from
 * HttpApi, sends it on the IO dispatcher, reads the body as text and logs the request and
 * response. It then calls result.sender with the body, a success flag derived from the HTTP code,
 * and the code itself. submitDocuments posts scans and user details to /identities, while
 * submitIds posts reused resource ids to /identities/permit_resources.
 */
package com.velvefen.passbase_sdk.network.submit

import com.velvefen.passbase_sdk.capture.ScanResult
import com.velvefen.passbase_sdk.network.HttpApi
import com.velvefen.passbase_sdk.network.form.FormParamsBuilder
import com.velvefen.passbase_sdk.network.multipart.MultipartRequestBuilder
import com.velvefen.passbase_sdk.network2.CallbackHolder
import com.velvefen.passbase_sdk.util.ResponseStatus
import com.velvefen.passbase_sdk.analytics.LogLevel
import com.velvefen.passbase_sdk.analytics.LogManager
import com.velvefen.passbase_sdk.environment.EnvironmentProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import okhttp3.MultipartBody
import okhttp3.Request

/**
 * Instances come only from Factory.create, because the constructor is private.
 */
internal class VerificationRepository private constructor(
    private val apiDataSource: HttpApi,
    private val multipartRequestBuilder: MultipartRequestBuilder,
    private val formParamsBuilder: FormParamsBuilder
) : SubmitHandler {

    /**
     * Must be assigned before any submit call gets as far as logging; otherwise an
     * UninitializedPropertyAccessException is thrown inside the coroutine.
     */
    lateinit var logManager: LogManager

    private fun writeRequestLogs(
        request: Request?, requestParams: Map<String, String>, lastResponse: String?, code: Int?
    ) {
        logManager.sendRequest(request, requestParams, LogLevel.DEBUG)
        logManager.sendResponse(lastResponse, code)
    }

    /**
     * The whole resource list goes into one log value through its toString, for example [a, b].
     * The access key is added only when it is non-null.
     */
    private fun writeReusedResourcesLogs(
        request: Request?, resources: List<String>, accessKey: String?, lastResponse: String?, code: Int?
    ) {
        val requestParams = mutableMapOf("reused_resources" to "$resources")
        accessKey?.let { requestParams["identity_access_key"] = it }
        logManager.sendRequest(request, requestParams, LogLevel.DEBUG)
        logManager.sendResponse(lastResponse, code)
    }

    override fun submitDocuments(
        userEmail: String?,
        identityAccessKey: String?,
        country: String?,
        imageData: List<ScanResult>,
        result: CallbackHolder
    ) {
        // Without an API key no request is made, and the callback runs at once on the calling
        // thread with null, false, null.
        if (apiDataSource.hasApiKey()) {
            GlobalScope.launch(Dispatchers.IO) {
                // The coroutine awaits this async block straight away, so the two run one after
                // the other. The block yields a Pair of response text and HTTP code.
                val response = GlobalScope.async sender@{
                    val url =
                        EnvironmentProvider.INSTANCE.environment.url + "/identities"
                    val builder = apiDataSource.buildRequestHeaders()
                    builder.url(url)
                    // The multipart body is built before the check below, so it is built even when
                    // nothing is sent.
                    val requestBody =
                        multipartRequestBuilder.buildMultipartRequest(
                            userEmail,
                            identityAccessKey,
                            country,
                            imageData
                        )
                    // Without an email, access key or country there is nothing to submit
                    if ((userEmail != null || identityAccessKey != null || country != null)) {
                        builder.post(requestBody)
                    } else {
                        // No request is sent, and the callback receives a null body and a null
                        // code.
                        return@sender Pair(null, null)
                    }
                    val submitRequest = builder.build()
                    // When this returns null, the body text is read from a null stream and the
                    // code stays null in both the logs and the callback.
                    val apiResponse = apiDataSource.newCall(submitRequest, null)
                    val responseBody = apiResponse?.body
                    val lastResponse = apiDataSource.readResponseBody(responseBody?.byteStream())

                    // The log parameters are built from the access key, the country and the images;
                    // userEmail is not among them.
                    val parameter = formParamsBuilder.buildFormParams(identityAccessKey, country, imageData).toMap()

                    writeRequestLogs(
                        submitRequest,
                        parameter,
                        lastResponse,
                        apiResponse?.code
                    )
                    return@sender Pair(lastResponse, apiResponse?.code)
                }.await()
                // The callback runs on an IO dispatcher thread, not on the caller's thread.
                result.sender.invoke(response.first, ResponseStatus.isSuccessful(response.second), response.second)
            }
        } else {
            result.sender.invoke(null, false, null)
        }
    }

    override fun submitIds(
        key: String?,
        ids: List<String>,
        result: CallbackHolder
    ) {
        // Unlike submitDocuments, this method does not check for an API key before sending.
        GlobalScope.launch(Dispatchers.IO) {
            val response = GlobalScope.async sender@{
                val url =
                    EnvironmentProvider.INSTANCE.environment.url + "/identities/permit_resources"
                val multipartBuilder = MultipartBody.Builder()
                multipartBuilder.setType(MultipartBody.FORM)
                // Each id becomes its own part under the same field name, so the ids a and b
                // produce two reused_resources parts.
                ids.forEach { id ->
                    multipartBuilder.addFormDataPart(
                        "reused_resources",
                        id
                    )
                }
                // The access key part is added only when a key is given.
                key?.let { multipartBuilder.addFormDataPart("identity_access_key", it) }
                val builder = apiDataSource.buildRequestHeaders()
                builder.url(url)
                builder.post(multipartBuilder.build())
                val submitRequest = builder.build()

                val apiResponse = apiDataSource.newCall(submitRequest, null)
                val responseBody = apiResponse?.body
                val lastResponse = apiDataSource.readResponseBody(responseBody?.byteStream())

                writeReusedResourcesLogs(submitRequest, ids, key, lastResponse, apiResponse?.code)
                return@sender Pair(lastResponse, apiResponse?.code)
            }.await()
            result.sender.invoke(response.first, ResponseStatus.isSuccessful(response.second), response.second)
        }
    }

    companion object Factory {

        fun create(
            apiDataSource: HttpApi,
            multipartRequestBuilder: MultipartRequestBuilder,
            formParamsBuilder: FormParamsBuilder
        ) = VerificationRepository(apiDataSource, multipartRequestBuilder, formParamsBuilder)
    }
}
