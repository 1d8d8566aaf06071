// Stand-in for the unavailable ML Kit class com.google.mlkit.common.MlKit: only the members the SDK
// calls. The stand-in detector needs no set-up, so initialize does nothing.
package com.google.mlkit.common;

import android.content.Context;

public class MlKit {
    private MlKit() {
    }

    public static void initialize(Context context) {
    }
}
