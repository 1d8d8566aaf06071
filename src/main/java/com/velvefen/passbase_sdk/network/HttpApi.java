package com.velvefen.passbase_sdk.network;

import java.io.InputStream;

import org.json.JSONObject;

import q.c0;
import q.e0;
import q.g0;

public interface HttpApi {
    boolean hasApiKey();

    JSONObject getClientInformation();

    String getResponseFromHttpURLConnection(InputStream inputStream);

    e0.a buildRequestHeaders();

    g0 newCall(e0 request, c0 httpClient);

    final class DefaultImpls {
        public static g0 newCall$default(HttpApi httpApi, e0 request, c0 httpClient, int i, Object object) {
            if (object != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: newCall");
            }
            // Bit 2 of the mask replaces httpClient with null, so newCall falls back to the
            // default client. A non-null last argument throws instead.
            return httpApi.newCall(request, (i & 2) != 0 ? null : httpClient);
        }
    }
}
