/*
 * Declares the HTTP operations that ApiClient implements: the API-key check, the client
 * description, request headers, request execution and response-body reading.
 */
package com.velvefen.passbase_sdk.network;

import java.io.InputStream;

import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public interface HttpApi {
    boolean hasApiKey();

    JSONObject getClientInformation();

    String readResponseBody(InputStream inputStream);

    Request.Builder buildRequestHeaders();

    Response newCall(Request request, OkHttpClient httpClient);

    final class DefaultImpls {
        /**
         * Bit 2 of i means httpClient was omitted, so null is passed instead, which makes
         * ApiClient use its own client. A non-null last argument is rejected.
         */
        public static Response newCall$default(HttpApi httpApi, Request request, OkHttpClient httpClient, int i, Object object) {
            if (object != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: newCall");
            }
            return httpApi.newCall(request, (i & 2) != 0 ? null : httpClient);
        }
    }
}
