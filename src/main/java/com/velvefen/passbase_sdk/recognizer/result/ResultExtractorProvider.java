/*
 * Holds one process-wide extractor factory; setFactory must run before getFactory, which throws
 * NullPointerException while none is set.
 */
package com.velvefen.passbase_sdk.recognizer.result;

public class ResultExtractorProvider {
    private static ExtractorFactory factory;

    public static ExtractorFactory getFactory() {
        if (factory != null) {
            return factory;
        }
        throw new NullPointerException("Please set result extractor factory!");
    }

    public static void setFactory(ExtractorFactory mFactory) {
        factory = mFactory;
    }
}
