package com.velvefen.passbase_sdk.network2;

/**
 * Server environments, each holding the base URL of the verification API.
 */
public enum ApiEnvironment {
    /**
     * Each URL is fixed per constant and has no trailing slash. getUrl returns it unchanged unless
     * the system property sdk.api.url is set, which then replaces it.
     */
    PROD("https://api.idcheck.example/verification/v2"),
    PREPROD("https://preprod-api.idcheck.example/verification/v2"),
    MOCK("https://mock-api.idcheck.example/verification/v2");

    private final String url;

    ApiEnvironment(String url) {
        this.url = url;
    }

    public final String getUrl() {
        return System.getProperty("sdk.api.url", url);
    }
}
