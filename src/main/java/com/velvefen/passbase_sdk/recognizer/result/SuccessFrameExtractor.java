/*
 * Extracts results for a recognizer that wraps another one. It asks the globally set factory for
 * the extractor matching the wrapped recognizer's class and copies all of that extractor's
 * entries. It then appends the captured success frame as an image entry.
 */
package com.velvefen.passbase_sdk.recognizer.result;

import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.velvefen.passbase_sdk.ResultKeys;

public class SuccessFrameExtractor extends BaseResultExtractor<SuccessFrameGrabberRecognizer.Result, SuccessFrameGrabberRecognizer> {
    @Override
    protected void extractResult(SuccessFrameGrabberRecognizer.Result result) {
        Recognizer childRecognizer = this.recognizer.F();
        // This throws if no factory is set or if the wrapped recognizer's class has no registered
        // extractor.
        BaseResultExtractor extractor = ResultExtractorProvider.getFactory().getExtractor(childRecognizer);
        this.results.addAll(extractor.extractResults(this.context, childRecognizer));
        this.results.add(this.formatter.imageEntry(ResultKeys.successFrame, this.recognizer.g().N()));
    }
}
