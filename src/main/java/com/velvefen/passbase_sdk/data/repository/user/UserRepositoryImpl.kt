/*
 * Looks up and creates users on the /users endpoint through HttpApi and reports each outcome to a
 * CallbackHolder. Each public method checks its preconditions first; if they fail, it reports a
 * null body, false and a null code at once, with no network call. Otherwise it launches a
 * coroutine on the main dispatcher and awaits an async block that builds the request, runs it,
 * reads the body and logs it. The result then goes to the callback on the main dispatcher.
 * logManager must be assigned before either method runs, because encoding errors and every
 * finished request are logged through it.
 */
package com.velvefen.passbase_sdk.data.repository.user

import com.velvefen.passbase_sdk.config.SdkGlobals
import com.velvefen.passbase_sdk.network2.CallbackHolder
import com.velvefen.passbase_sdk.network.HttpApi
import com.velvefen.passbase_sdk.analytics.LogLevel
import com.velvefen.passbase_sdk.analytics.LogManager
import com.velvefen.passbase_sdk.environment.EnvironmentProvider
import com.velvefen.passbase_sdk.util.ResponseStatus
import java.io.InputStream
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.Response

/**
 * This is the /users repository class
 */
class UserRepositoryImpl private constructor(private val apiDataSource: HttpApi) : UserRepository {

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, including
     * inside encodeEmail's catch block.
     */
    lateinit var logManager: LogManager

    companion object {
        fun create(apiDataSource: HttpApi): UserRepositoryImpl {
            return UserRepositoryImpl(apiDataSource)
        }
    }

    private fun encodeEmail(email: String): String? =
        try {
            URLEncoder.encode(email, Charsets.UTF_8.toString())
        } catch (exception: Exception) {
            logManager.sendMessage("UserRepository.getEmailUTF error in URLEncoder.encode $email", LogLevel.ERROR)
            null
        }

    /**
     * Checks whether the requirement are met
     */
    private fun isRequestValid(email: String, encodedEmail: String?): Boolean {
        // A blank API key in the session config, a blank email or a failed encoding each makes
        // getUser report failure without a request.
        return !(SdkGlobals.getSessionConfig().apiKey.isBlank() || email.isBlank() || encodedEmail == null)
    }

    private fun logGetDetails(request: Request, responseBody: String?, code: Int?) {
        logManager.sendRequest(request, null, LogLevel.DEBUG)
        logManager.sendResponse(responseBody, code)
    }

    private fun logPostDetails(
        request: Request,
        email: String,
        consent: String?,
        responseBody: String?,
        code: Int?
    ) {
        // The consent value is added only when it is non-blank, the same rule createUser uses for
        // the form part. The logged body therefore matches what was sent.
        val requestBodyMap = mutableMapOf<String, Any>(
            "email" to email,
        )
        // include user_consent_timestamp when not blank
        consent?.takeUnless(String?::isNullOrBlank)?.let { requestBodyMap["user_consent_timestamp"] = it }
        logManager.sendRequest(request, requestBodyMap, LogLevel.DEBUG)
        logManager.sendResponse(responseBody, code)
    }

    override fun getUser(email: String, result: CallbackHolder) {
        val encodedEmail = encodeEmail(email)

        if (isRequestValid(email, encodedEmail)) {
            GlobalScope.launch(Dispatchers.Main) {
                // GlobalScope.async with no context runs on Dispatchers.Default, so the network
                // call stays off the main thread while await suspends the main-dispatcher
                // coroutine.
                val asyncResult = GlobalScope.async {
                    val url = EnvironmentProvider.INSTANCE.environment.url + "/users?email=" + encodedEmail
                    val requestBuilder: Request.Builder = apiDataSource.buildRequestHeaders()
                    requestBuilder.url(url)
                    requestBuilder.get()
                    val request: Request = requestBuilder.build()

                    // The response may be null. In that case the body stream and code are null and
                    // pass through to the callback as null.
                    val response: Response? = apiDataSource.newCall(request, null)
                    val byteStream: InputStream? = response?.body?.byteStream()
                    val responseBody: String? =
                        apiDataSource.readResponseBody(byteStream)

                    logGetDetails(request, responseBody, response?.code)

                    return@async Pair(responseBody, response?.code)
                }.await() // wait until the async task finish

                // first is the body text and second is the HTTP code, which also decides the
                // success flag.
                result.sender(asyncResult.first, ResponseStatus.isSuccessful(asyncResult.second), asyncResult.second)
            }
        } else {
            result.sender(null, false, null)
        }
    }

    override fun createUser(email: String, consent: String?, result: CallbackHolder) {
        // Only the API key is checked here. A blank email is still sent.
        if (apiDataSource.hasApiKey()) {
            GlobalScope.launch(Dispatchers.Main) {
                val asyncResult = GlobalScope.async {
                    // Create new request
                    val url = EnvironmentProvider.INSTANCE.environment.url + "/users"
                    val multipartBody = MultipartBody.Builder().apply {
                        setType(MultipartBody.FORM)
                        // add email details to the request
                        addFormDataPart("email", email)
                        consent?.takeUnless(String?::isNullOrBlank)?.let {
                            addFormDataPart("user_consent_timestamp", it)
                        }
                    }.build() // create the multipart body obj

                    val request = apiDataSource.buildRequestHeaders().apply {
                        // header() replaces any Content-Type that buildRequestHeaders already put
                        // on the builder.
                        header("Content-Type", "application/octet-stream")
                        url(url)
                        post(multipartBody)
                    }.build()

                    // Check for response
                    val response = apiDataSource.newCall(request, null)
                    val byteStream: InputStream? = response?.body?.byteStream()
                    val responseBody = apiDataSource.readResponseBody(byteStream)

                    // The literal "hidden" goes to the debug log in place of the address. The real
                    // email is still in the multipart body.
                    logPostDetails(request, "hidden", consent, responseBody, response?.code)

                    return@async Pair(responseBody, response?.code)
                }.await() // Wait until the async task finishes

                // The same body, success and code triple as getUser is delivered on the main
                // dispatcher.
                result.sender(asyncResult.first, ResponseStatus.isSuccessful(asyncResult.second), asyncResult.second)
            }
        } else {
            result.sender(null, false, null)
        }
    }
}
