package com.velvefen.passbase_sdk.network2;

import n.a0.b.q_2;
import n.a0.c.r_2;
import n.u_2;

public final class CallbackHolder {
    private final q_2<String, Boolean, Integer, u_2> sender;

    public CallbackHolder(q_2<? super String, ? super Boolean, ? super Integer, u_2> sender) {
        r_2.e(sender, "sender");
        // Unchecked cast from the wildcard parameter type; getSender hands back this same
        // instance, not a copy.
        this.sender = (q_2<String, Boolean, Integer, u_2>) sender;
    }

    public final q_2<String, Boolean, Integer, u_2> getSender() {
        return this.sender;
    }
}
