/*
 * Contract for SDK start-up: initialize loads settings, onFlowStarted and onScreenShown react to
 * UI events, and loadFonts signals when a font list has been handled.
 */
package com.velvefen.passbase_sdk.ui.flow;

import androidx.appcompat.app.AppCompatActivity;

import com.velvefen.passbase_sdk.capture.StyledText;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Initialization flow of the SDK.
 */
public interface FlowHandler {
    void initialize();

    void loadFonts(List<StyledText> fontAssets, Function0<Unit> onResult);

    void onFlowStarted();

    void onScreenShown(AppCompatActivity activity);
}
