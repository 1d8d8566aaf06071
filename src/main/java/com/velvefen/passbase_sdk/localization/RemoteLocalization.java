/*
 * Contract for remote texts: register locale sources, fetch one locale's texts asynchronously,
 * then look up strings by resource id and locale.
 */
package com.velvefen.passbase_sdk.localization;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface RemoteLocalization {

    void initialize(Map<String, String> sourceSet, Function0<Unit> resultCallback);

    void downloadLocalization(String locale, Function0<Unit> resultCallback);

    String getText(String resourceId, String locale);
}
