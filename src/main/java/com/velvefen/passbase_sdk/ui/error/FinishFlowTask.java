/*
 * A shared Runnable that calls the router's onFinish with false; the authentication error branch
 * posts it after a delay.
 */
package com.velvefen.passbase_sdk.ui.error;

import com.velvefen.passbase_sdk.config.SdkGlobals;

final class FinishFlowTask implements Runnable {
    public static final FinishFlowTask INSTANCE = new FinishFlowTask();

    FinishFlowTask() {
    }

    @Override
    public final void run() {
        SdkGlobals.getRouter().onFinish(Boolean.FALSE);
    }
}
