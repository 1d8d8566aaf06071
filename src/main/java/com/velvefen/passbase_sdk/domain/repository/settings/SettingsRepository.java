package com.velvefen.passbase_sdk.domain.repository.settings;

import java.io.File;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

import com.velvefen.passbase_sdk.network2.CallbackHolder;

/**
 * downloadFile reports completion through onDone; downloadText reports through the CallbackHolder
 * given with each call.
 */
public interface SettingsRepository {
    void readCachedSettings(Function1<? super String, Unit> onRead);

    void fetchSettings(CallbackHolder callbackHolder);

    void downloadFile(String url, File file, Function1<? super File, Unit> onDone);

    void downloadText(String url, CallbackHolder callbackHolder);
}
