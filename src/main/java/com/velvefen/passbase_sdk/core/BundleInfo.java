package com.velvefen.passbase_sdk.core;

/**
 * Describes the host app: the platform it is built with (2 = React Native, 3 = Flutter, any other
 * value = native Android) and its application id. Both stay at their defaults until set.
 */
public final class BundleInfo {
    public static int platform;
    public static String bundle;

    private BundleInfo() {
    }

    public static final int getPlatform() {
        return platform;
    }

    public static final String getBundle() {
        return bundle;
    }
}
