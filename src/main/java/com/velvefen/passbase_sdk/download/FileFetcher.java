/*
 * Declares fetching a URL as a media-type and bytes pair through a callback, and URL validation.
 */
package com.velvefen.passbase_sdk.download;

import kotlin.jvm.functions.Function1;
import kotlin.Pair;
import kotlin.Unit;

import okhttp3.MediaType;

public interface FileFetcher {
   void fetchFile(String url, Function1<? super Pair<MediaType, byte[]>, Unit> callback);

   boolean isValidUrl(String url);
}
