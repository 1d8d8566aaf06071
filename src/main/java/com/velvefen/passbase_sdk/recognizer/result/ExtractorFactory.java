/*
 * Maps recognizer classes to the extractor that reads their results, filling the map lazily on the
 * first lookup. The success-frame mapping is registered before the subclass's registerExtractors,
 * so a subclass can replace it by registering the same class. Lookup uses the exact runtime class
 * name, so a subclass of a registered recognizer class does not match. One extractor instance
 * serves every recognizer of its class.
 */
package com.velvefen.passbase_sdk.recognizer.result;

import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;

import java.util.HashMap;
import java.util.Map;

public abstract class ExtractorFactory {
    private Map<String, BaseResultExtractor> extractors = new HashMap();

    protected abstract void registerExtractors();

    protected void registerExtractor(Class recognizerClass, BaseResultExtractor extractor) {
        this.extractors.put(recognizerClass.getName(), extractor);
    }

    public BaseResultExtractor getExtractor(Recognizer recognizer) {
        // Once this runs, the map holds at least the success-frame entry, so registration happens
        // only on the first lookup.
        if (this.extractors.isEmpty()) {
            registerExtractor(SuccessFrameGrabberRecognizer.class, new SuccessFrameExtractor());
            registerExtractors();
        }
        String key = recognizer.getClass().getName();
        if (this.extractors.containsKey(key)) {
            return this.extractors.get(key);
        }
        throw new UnsupportedOperationException("Unknown recognizer");
    }
}
