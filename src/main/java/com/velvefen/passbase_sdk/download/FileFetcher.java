package com.velvefen.passbase_sdk.download;

import n.a0.b.l_2;
import n.m_2;
import n.u_2;

import q.a0;

/**
 * Results come back through the callback, since fetchFile itself returns nothing.
 */
public interface FileFetcher {
   void fetchFile(String url, l_2<? super m_2<a0, byte[]>, u_2> callback);

   boolean isCached(String url);
}
