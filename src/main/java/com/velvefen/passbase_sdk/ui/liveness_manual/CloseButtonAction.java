package com.velvefen.passbase_sdk.ui.liveness_manual;

import com.velvefen.passbase_sdk.config.SdkGlobals;

import n.a0.c.s_2;
import n.u_2;

/**
 * This action has no state, so one shared instance serves every toolbar; it closes the flow
 * through the global router.
 */
final class CloseButtonAction extends s_2 implements n.a0.b.a {
    public static final CloseButtonAction INSTANCE;

    static {
        INSTANCE = new CloseButtonAction();
    }

    CloseButtonAction() {
        super(0);
    }

    @Override
    public Object invoke() {
        perform();
        return u_2.a;
    }

    public final void perform() {
        SdkGlobals.getRouter().closeFlow();
    }
}
