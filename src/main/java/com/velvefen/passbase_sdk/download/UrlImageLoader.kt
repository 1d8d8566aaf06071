/*
 * Fetches the bytes and content type at a URL over HTTP with OkHttp and hands them to a callback.
 * fetchFile rejects invalid URLs, answers from the in-memory cache when it holds that exact URL,
 * and otherwise calls fetch, which enqueues an asynchronous request and stores successful bodies
 * in the cache. Instances come from create.
 */
package com.velvefen.passbase_sdk.download

import android.webkit.URLUtil
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

internal class UrlImageLoader private constructor() : FileFetcher {

    private val client = OkHttpClient()
    /**
     * Keyed by the exact URL string. Only successful bodies are stored, so a failed URL is fetched
     * again on the next request. The network threads write it while the caller's thread reads it.
     */
    private val cache = ConcurrentHashMap<String, Pair<MediaType?, ByteArray>>()

    private fun fetch(url: String, callback: (response: Pair<MediaType?, ByteArray>?) -> Unit) {

        val request = Request.Builder()
            .url(url)
            .build()

        // enqueue runs the call on OkHttp's dispatcher threads, so the callback fires off the
        // caller's thread; a network error, a non-2xx status and a missing body all pass null.
        client.newCall(request).enqueue(object : okhttp3.Callback {
            override fun onFailure(call: okhttp3.Call, e: IOException) {
                callback(null)
                e.printStackTrace()
            }

            override fun onResponse(call: okhttp3.Call, response: okhttp3.Response) {
                // use closes the response whichever branch runs, after the body has been read.
                response.use {
                    if (!response.isSuccessful) callback(null)
                    else {
                        val body = response.body
                        if (body != null) {
                            // bytes() reads the whole body into memory, so large files are held in
                            // full in the cache.
                            val result = body.contentType() to body.bytes()
                            cache[url] = result
                            callback(result)
                        } else callback(null)
                    }
                }
            }

        })
    }

    override fun fetchFile(url: String?, loadCallback: (response: Pair<MediaType?, ByteArray>?) -> Unit) {
        if (!isValidUrl(url)) {
            loadCallback(null)
            return
        }

        // A cache hit calls loadCallback at once on the caller's thread, a miss calls it later
        // from a network thread; isValidUrl has already ruled out null, so url!! does not throw.
        if (cache.containsKey(url)) loadCallback(cache[url])
        else fetch(url!!, loadCallback)
    }

    override fun isValidUrl(url: String?): Boolean {
        return url != null && URLUtil.isValidUrl(url)
    }

    companion object Factory{
        /**
         * Each call builds a separate instance with its own client and empty cache.
         */
        fun create(): UrlImageLoader {
            return UrlImageLoader()
        }
    }
}
