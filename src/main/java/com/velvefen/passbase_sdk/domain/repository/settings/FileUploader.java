package com.velvefen.passbase_sdk.domain.repository.settings;

import java.io.File;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

import com.velvefen.passbase_sdk.network2.CallbackHolder;

/**
 * uploadFile reports completion through onDone; uploadText reports through the CallbackHolder
 * given with each call.
 */
public interface FileUploader {
    void setProgressListener(Function1<? super String, Unit> listener);

    void setCallback(CallbackHolder callbackHolder);

    void uploadFile(String url, File file, Function1<? super File, Unit> onDone);

    void uploadText(String text, CallbackHolder callbackHolder);
}
