package com.velvefen.passbase_sdk.document;

import com.microblink.entities.recognizers.blinkid.generic.BlinkIdCombinedRecognizer;
import com.velvefen.passbase_sdk.capture.DocumentData;
import com.velvefen.passbase_sdk.capture.DocumentInfo;
import com.velvefen.passbase_sdk.capture.DocumentKind;

/**
 * isBackNeeded reports whether a document kind has a back side to scan as well.
 */
public interface DocumentMapper {
  DocumentData fromBlinkResult(BlinkIdCombinedRecognizer.Result result);
  DocumentInfo convert(DocumentData documentData);
  boolean isBackNeeded(DocumentKind documentKind);
}
