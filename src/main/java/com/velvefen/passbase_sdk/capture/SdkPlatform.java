/*
 * Maps an integer platform code to a name: 2 gives RN, 3 gives Flutter, and every other value,
 * including 0 or a negative, gives Android.
 */
package com.velvefen.passbase_sdk.capture;

public final class SdkPlatform {
    public static final SdkPlatform.Companion Companion = new SdkPlatform.Companion();

    public static final class Companion {
        public final String platformName(int platform) {
            switch(platform) {
                case 2:
                    return "RN";
                case 3:
                    return "Flutter";
                default:
                    return "Android";
            }
        }

        private Companion() {
        }
    }
}
