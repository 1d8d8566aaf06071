/*
 * Checks identity-document scans before upload and reports failures. validateDocuments walks each
 * ScanResult and matches it by id to a configured document type. It then checks image count, sides
 * and file presence, stops at the first problem and logs it through the injected LogManager.
 * validateDocument runs three independent checks on recognised document data and maps the first
 * INVALID one, in type, expiry, country order, to a DocumentError; UNKNOWN results never count as
 * errors. Instances come from the static factory and need setLogManager before any failure is
 * logged.
 */
package com.velvefen.passbase_sdk.util.validation;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.util.ColorParser;
import com.velvefen.passbase_sdk.capture.DocumentType;
import com.velvefen.passbase_sdk.capture.DocumentKind;
import com.velvefen.passbase_sdk.capture.DocumentInfo;
import com.velvefen.passbase_sdk.capture.DocumentError;
import com.velvefen.passbase_sdk.capture.ScanResult;
import com.velvefen.passbase_sdk.capture.UploadImage;
import com.velvefen.passbase_sdk.capture.ValidationState;
import com.velvefen.passbase_sdk.analytics.LogManager;
import com.velvefen.passbase_sdk.analytics.LogLevel;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class UploadDocumentValidator implements DocumentValidator {
    /**
     * This is public and set through setLogManager; every message that logError sends goes through
     * it.
     */
    public LogManager logManager;
    public static final UploadDocumentValidator.Factory factory = new UploadDocumentValidator.Factory(null);

    @Override
    public boolean validateDocuments(List<ScanResult> documentsData) {
        // Null and empty lists both fail, each with its own log message.
        if (documentsData == null) {
            this.logError("api documents data is null");
            return false;
        } else if (documentsData.isEmpty()) {
            this.logError("api documents data is empty");
            return false;
        } else {
            Iterator<ScanResult> iteratorDocumentData = documentsData.iterator();

            // The outer loop body runs only once: it exits through the return after the inner loop
            // has consumed every document.
            while(true) {
                while(iteratorDocumentData.hasNext()) {
                    ScanResult documentData = iteratorDocumentData.next();
                    DocumentType supportedDocumentType = null;
                    // Linear scan for the first configured type whose id equals the scan's id;
                    // areEqual treats two nulls as equal.
                    DocumentType[] supportedDocumentTypes = SdkGlobals.getDocumentTypes();
                    for(int i = 0; i < supportedDocumentTypes.length; ++i) {
                        DocumentType currentDocumentType = supportedDocumentTypes[i];
                        if (Intrinsics.areEqual(currentDocumentType.getId(), documentData.getId())) {
                            supportedDocumentType = currentDocumentType;
                            break;
                        }
                    }

                    if (supportedDocumentType == null) {
                        logError("api documents data with id " + documentData.getId() + " not found");
                        return false;
                    }

                    // The count check runs first, which guarantees index 0 exists for a single
                    // image and indices 0 and 1 exist for two, because the side checks read them
                    // unguarded.
                    if (!this.validateImageCount(documentData, supportedDocumentType)) {
                        return false;
                    } else if (supportedDocumentType.isNeedBack() && !this.validateBothSides(documentData)) {
                        return false;
                    } else if (!supportedDocumentType.isNeedBack() && !this.validateFrontImage(documentData)) {
                        return false;
                    }
                }

                return true;
            }
        }
    }

    @Override
    public DocumentError validateDocument(String documentId, DocumentInfo mbDocument) {
        // The current instant, taken once per call, is the reference for the expiry check.
        Date currentDate = new Date(System.currentTimeMillis());
        ValidationState documentTypeState = this.checkDocumentType(documentId, mbDocument.getType());
        ValidationState expirationState = this.checkExpiration(currentDate, mbDocument.getDateOfExpire());
        ValidationState countryState = this.checkCountry(SdkGlobals.getApiCustomization().getAcceptedCountries(), mbDocument.getCountryCode());
        // All three checks run, but the first INVALID one wins: a passport id read as a driving
        // licence that is also expired yields DOCUMENT_TYPE_ERROR; null means that no check was
        // INVALID.
        return documentTypeState == ValidationState.INVALID ? DocumentError.DOCUMENT_TYPE_ERROR : (expirationState == ValidationState.INVALID ? DocumentError.DOCUMENT_EXPIRATION_ERROR : (countryState == ValidationState.INVALID ? DocumentError.DOCUMENT_COUNTRY_ERROR : null));
    }

    // Files must be smaller than 10 MB
    @Override
    public boolean isFileSizeValid(File file) {
        // The limit is 10 * 1024 * 1024 bytes, so a file of exactly 10485760 bytes fails.
        return file.length() < 10485760;
    }

    private boolean validateImageCount(ScanResult documentData, DocumentType supportedDocumentType) {
        // The allowed counts are one image when the type needs no back and two when it does; zero
        // or more than two always fail.
        switch (documentData.getImageData().size()) {
            case 0:
                logError("missed images for document [id = " + documentData.getId() + ']');
                return false;
            case 1:
                if (supportedDocumentType.isNeedBack()) {
                    logError("missed BACK side image for document [id = " + documentData.getId() + ']');
                    return false;
                }

                return true;
            case 2:
                if (!supportedDocumentType.isNeedBack()) {
                    logError("too much images (" + documentData.getImageData().size() + ") for document [id = " + documentData.getId() + ']');
                    return false;
                }

                return true;
            default:
                logError("too much images (" + documentData.getImageData().size() + ") for document [id = " + documentData.getId() + ']');
                return false;
        }
    }

    private boolean validateFrontImage(ScanResult documentData) {
        UploadImage frontImage;
        // This is only called when exactly one image exists, and that image must not be flagged as
        // a back side.
        frontImage = documentData.getImageData().get(0);
        if (frontImage.isBack()) {
            logError("missed FRONT side image for document [id = " + documentData.getId() + ']');
            return false;
        }
        // An empty path is reported separately, before the file system is asked.
        if (frontImage.getPath().length() == 0) {
            logError("missed FRONT side image path for document [id = " + documentData.getId() + ']');
            return false;
        }
        if (!(new File(frontImage.getPath())).exists()) {
            logError("FRONT side image file does not exist for document [id = " + documentData.getId() + ']');
            return false;
        }
        return true;
    }

    private boolean validateBothSides(ScanResult documentData) {
        UploadImage frontImage = null;
        UploadImage backImage = null;

        // validateImageCount guarantees two images here, and exactly one of them must be flagged
        // back.
        frontImage = documentData.getImageData().get(0);
        backImage = documentData.getImageData().get(1);

        if (frontImage.isBack() && backImage.isBack()) {
            logError("missed FRONT side image for document [id = " + documentData.getId() + ']');
            return false;
        } else if (!frontImage.isBack() && !backImage.isBack()) {
            logError("missed BACK side image for document [id = " + documentData.getId() + ']');
        } else {
            // The two images may come in either order
            UploadImage newFrontImage = frontImage.isBack() ? backImage : frontImage;
            UploadImage newBackImage = frontImage.isBack() ? frontImage : backImage;
            // The checks run front path, front file, back path, back file, and only the first
            // failure is logged; for example, with [back, front] the second image is checked as
            // the front.
            if (newFrontImage.getPath().length() == 0) {
                logError("missed FRONT side image path for document [id = " + documentData.getId() + ']');
                return false;
            } else if (!(new File(newFrontImage.getPath())).exists()) {
                logError("FRONT side image file does not exist for document [id = " + documentData.getId() + ']');
                return false;
            } else if (newBackImage.getPath().length() == 0) {
                logError("missed BACK side image path for document [id = " + documentData.getId() + ']');
                return false;
            } else if (!(new File(newBackImage.getPath())).exists()) {
                logError("BACK side image file does not exist for document [id = " + documentData.getId() + ']');
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    private void logError(String message) {
        // Produces, for example, "UploadDocumentValidator Upload documents validation error: api
        // documents data is empty".
        String logMessage = UploadDocumentValidator.class.getSimpleName() + " Upload documents validation error: " + message;
        // Mask 28 uses the default values of the last three arguments
        LogManager.DefaultImpls.sendMessage$default(this.logManager, logMessage, LogLevel.ERROR, null, false, null, 28, null);
    }

    public final void setLogManager(LogManager logManager) {
        this.logManager = logManager;
    }

    public final ValidationState checkCountry(List<String> acceptedCountry, String documentCountryCode) {
        boolean docCountryIdIsValid = false;
        // An empty accepted list accepts any country, even a null code, so this returns VALID.
        if (acceptedCountry.isEmpty()) {
            docCountryIdIsValid = true;
        } else if (documentCountryCode == null) {
            return ValidationState.UNKNOWN;
        } else {
            // Both sides are normalised with the same function before comparing, so accepted
            // entries and the document code match only in normalised form.
            ArrayList acceptedCountryIds = new ArrayList(CollectionsKt.collectionSizeOrDefault(acceptedCountry, 10));
            Iterator<String> iterator = acceptedCountry.iterator();

            while(iterator.hasNext()) {
                String acceptedCountryCode = iterator.next();
                acceptedCountryIds.add(ColorParser.normalizeCountryCode(acceptedCountryCode));
            }

            if (acceptedCountryIds.contains(ColorParser.normalizeCountryCode(documentCountryCode))) {
                docCountryIdIsValid = true;
            }
        }

        return docCountryIdIsValid ? ValidationState.VALID : ValidationState.INVALID;
    }

    public final ValidationState checkExpiration(Date currentDate, Date expireDate) {
        // Date.after is strict, so an expiry equal to the current instant is INVALID; a null
        // expiry yields UNKNOWN.
        return expireDate != null ? (expireDate.after(currentDate) ? ValidationState.VALID : ValidationState.INVALID) : ValidationState.UNKNOWN;
    }

    public final ValidationState checkDocumentType(String documentId, DocumentKind documentType) {
        // Uppercasing makes the id match case-insensitively, so "passport" matches PASSPORT; it
        // uses the default locale.
        String upperDocumentId = documentId.toUpperCase();
        // Hash codes of "NATIONAL_ID_CARD", "DRIVERS_LICENSE" and "PASSPORT"
        switch(upperDocumentId.hashCode()) {
            case -1889794521:
                // The equals check guards against another string that shares the same hash code.
                if (upperDocumentId.equals("NATIONAL_ID_CARD")) {
                    // A matched id with a different kind, including null, is INVALID; PASSPORT
                    // with DL is one example.
                    return documentType == DocumentKind.ID ? ValidationState.VALID : ValidationState.INVALID;
                }
                break;
            case 84104461:
                if (upperDocumentId.equals("DRIVERS_LICENSE")) {
                    return documentType == DocumentKind.DL ? ValidationState.VALID : ValidationState.INVALID;
                }
                break;
            case 1999404050:
                if (upperDocumentId.equals("PASSPORT")) {
                    return documentType == DocumentKind.PASSPORT ? ValidationState.VALID : ValidationState.INVALID;
                }
        }
        // Ids outside the three known names are UNKNOWN, so validateDocument never rejects them on
        // type.
        return ValidationState.UNKNOWN;
    }

    private UploadDocumentValidator() {
    }

    /**
     * The marker argument is ignored; this constructor just delegates to the private one.
     */
    public UploadDocumentValidator(DefaultConstructorMarker constructorMarker) {
        this();
    }

    public static final class Factory {
        /**
         * Each call returns a new validator with no LogManager set.
         */
        public final UploadDocumentValidator create() {
            return new UploadDocumentValidator(null);
        }

        private Factory() {
        }

        public Factory(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
