/*
 * Stores where the document and the face were located in a document-face recognizer result, as two
 * string entries; images and shared fields come from the base class's extras step.
 */
package com.velvefen.passbase_sdk.mapper.result.documentface;

import com.microblink.entities.recognizers.blinkid.documentface.DocumentFaceRecognizer;
import com.velvefen.passbase_sdk.ResultKeys;
import com.velvefen.passbase_sdk.mapper.result.RecognizerResultMapper;

public class DocumentFaceResultMapper extends RecognizerResultMapper<DocumentFaceRecognizer.Result, DocumentFaceRecognizer> {

    @Override
    protected void extractResult(DocumentFaceRecognizer.Result result) {
        // Both locations are kept through their toString, so the entry's text format is whatever
        // those location objects return.
        addStringResult(ResultKeys.DOCUMENT_LOCATION, result.N().toString());
        addStringResult(ResultKeys.FACE_LOCATION, result.T().toString());
    }

}
