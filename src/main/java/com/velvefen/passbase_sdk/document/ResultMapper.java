package com.velvefen.passbase_sdk.document;

import com.microblink.entities.recognizers.blinkid.generic.BlinkIdCombinedRecognizer;
import com.velvefen.passbase_sdk.capture.DocumentData;
import com.velvefen.passbase_sdk.capture.DocumentInfo;
import com.velvefen.passbase_sdk.capture.DocumentKind;

/**
 * isSupported reports whether a document kind can be handled.
 */
public interface ResultMapper {
  DocumentData fromBlinkResult(BlinkIdCombinedRecognizer.Result result);
  DocumentInfo convert(DocumentData documentData);
  boolean isSupported(DocumentKind documentKind);
}
