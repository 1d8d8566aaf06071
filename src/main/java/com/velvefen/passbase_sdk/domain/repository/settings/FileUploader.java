package com.velvefen.passbase_sdk.domain.repository.settings;

import java.io.File;

import n.a0.b.l_2;
import n.u_2;

import com.velvefen.passbase_sdk.network2.CallbackHolder;

/**
 * uploadFile reports completion through onDone; uploadText reports through the CallbackHolder
 * given with each call.
 */
public interface FileUploader {
    void setProgressListener(l_2<? super String, u_2> listener);

    void setCallback(CallbackHolder callbackHolder);

    void uploadFile(String url, File file, l_2<? super File, u_2> onDone);

    void uploadText(String text, CallbackHolder callbackHolder);
}
