/*
 * Contract for checking scanned upload data, matching a recognised document against its expected
 * type, expiry and country, and capping file size.
 */
package com.velvefen.passbase_sdk.util.validation;

import com.velvefen.passbase_sdk.capture.DocumentInfo;
import com.velvefen.passbase_sdk.capture.DocumentError;
import com.velvefen.passbase_sdk.capture.ScanResult;

import java.io.File;
import java.util.List;

public interface DocumentValidator {
    boolean validateDocuments(List<ScanResult> uploadDocumentsData);

    DocumentError validateDocument(String documentId, DocumentInfo documentInfo);

    boolean isFileSizeValid(File file);
}
