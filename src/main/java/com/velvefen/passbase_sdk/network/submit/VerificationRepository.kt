package com.velvefen.passbase_sdk.network.submit

import com.velvefen.passbase_sdk.capture.ScanResult
import com.velvefen.passbase_sdk.network.HttpApi
import com.velvefen.passbase_sdk.network.form.FormParamsBuilder
import com.velvefen.passbase_sdk.network.multipart.MultipartRequestBuilder
import com.velvefen.passbase_sdk.network2.CallbackHolder
import com.velvefen.passbase_sdk.util.PermissionChecker
import com.velvefen.passbase_sdk.analytics.LogLevel
import com.velvefen.passbase_sdk.analytics.LogManager
import com.velvefen.passbase_sdk.environment.EnvironmentProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import q.b0
import q.e0

internal class VerificationRepository private constructor(
    private val apiDataSource: HttpApi,
    private val verificationMapper: MultipartRequestBuilder,
    private val logsMapper: FormParamsBuilder
) : SubmitHandler {

    /**
     * Must be assigned before any submit call reaches logging, or the coroutine fails with
     * UninitializedPropertyAccessException before the callback runs.
     */
    lateinit var logManager: LogManager

    private fun writeRequestLogs(
        request: e0?, requestParams: Map<String, String>, lastResponse: String?, code: Int?
    ) {
        logManager.sendRequest(request, requestParams, LogLevel.DEBUG)
        logManager.sendResponse(lastResponse, code)
    }

    private fun writeReusedResourcesLogs(
        request: e0?, resources: List<String>, accessKey: String?, lastResponse: String?, code: Int?
    ) {
        // The whole list is logged as one string from its toString, e.g. ids a and b give "[a,
        // b]".
        val requestParams = mutableMapOf("reused_resources" to "$resources")
        // The access key appears in the log only when one is given.
        accessKey?.let { requestParams["identity_access_key"] = it }
        logManager.sendRequest(request, requestParams, LogLevel.DEBUG)
        logManager.sendResponse(lastResponse, code)
    }

    override fun submitDocuments(
        firstId: String?,
        secondId: String?,
        thirdId: String?,
        imageData: List<ScanResult>,
        result: CallbackHolder
    ) {
        if (apiDataSource.hasApiKey()) {
            GlobalScope.launch(Dispatchers.IO) {
                val response = GlobalScope.async sender@{
                    val url =
                        EnvironmentProvider.ApiEnvironment.getInstance().getBaseUrl() + "/identities"
                    val builder = apiDataSource.buildRequestHeaders()
                    builder.j(url)
                    val requestBody =
                        verificationMapper.buildMultipartRequest(
                            firstId,
                            secondId,
                            thirdId,
                            imageData
                        )
                    // Without any id there is nothing to submit
                    if ((firstId != null || secondId != null || thirdId != null)) {
                        builder.g(requestBody)
                    } else {
                        // No request is sent and nothing is logged, yet the callback still runs
                        // with a null response and a null code.
                        return@sender Pair(null, null)
                    }
                    val submitRequest = builder.a()
                    val apiResponse = apiDataSource.execute(submitRequest)
                    val stream = apiResponse?.a()
                    val lastResponse = apiDataSource.readResponse(stream?.a())

                    // The log parameters are built from the second and third ids and the images;
                    // firstId is not among them.
                    val parameter = logsMapper.buildFormParams(secondId, thirdId, imageData).toMap()

                    writeRequestLogs(
                        submitRequest,
                        parameter,
                        lastResponse,
                        apiResponse?.h()
                    )
                    return@sender Pair(lastResponse, apiResponse?.h())
                }.await()
                // This callback runs on a Dispatchers.IO thread, not the caller's thread.
                result.sender.invoke(response.first, PermissionChecker.isSuccessful(response.second), response.second)
            }
        } else {
            // Without an API key no coroutine starts, so the callback runs at once on the caller's
            // thread with success false.
            result.sender.invoke(null, false, null)
        }
    }

    override fun submitIds(
        key: String?,
        ids: List<String>,
        result: CallbackHolder
    ) {
        // Unlike submitDocuments, this sends without checking for an API key.
        GlobalScope.launch(Dispatchers.IO) {
            val response = GlobalScope.async sender@{
                val url =
                    EnvironmentProvider.ApiEnvironment.getInstance().getBaseUrl() + "/identities/permit_resources"
                val multipartBuilder = b0.a()
                multipartBuilder.f(b0.g)
                // Each id becomes its own "reused_resources" part; an empty list sends none.
                ids.forEach { id ->
                    multipartBuilder.a(
                        "reused_resources",
                        id
                    )
                }
                // The access key part is added only when a key is given.
                key?.let { multipartBuilder.a("identity_access_key", it) }
                val builder = apiDataSource.buildRequestHeaders()
                builder.j(url)
                builder.g(multipartBuilder.e())
                val submitRequest = builder.a()

                val apiResponse = apiDataSource.execute(submitRequest)
                val stream = apiResponse?.a()
                val lastResponse = apiDataSource.readResponse(stream?.a())

                writeReusedResourcesLogs(submitRequest, ids, key, lastResponse, apiResponse?.h())
                return@sender Pair(lastResponse, apiResponse?.h())
            }.await()
            result.sender.invoke(response.first, PermissionChecker.isSuccessful(response.second), response.second)
        }
    }

    companion object Factory {

        /**
         * The constructor is private, so this is the only way to build an instance.
         */
        fun create(
            apiDataSource: HttpApi,
            verificationMapper: MultipartRequestBuilder,
            logsMapper: FormParamsBuilder
        ) = VerificationRepository(apiDataSource, verificationMapper, logsMapper)
    }
}
