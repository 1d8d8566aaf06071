/*
 * Holds the mutable state of one verification session: identifiers and keys, the chosen
 * DocumentType, and the list of captured ScanResult documents. SdkGlobals keeps a shared instance
 * built with the all-defaults mask, which guarantees a mutable empty document list. The two remove
 * methods filter that list in place through the DocumentIdMatcher and DocumentFlagFilter
 * predicates. hasCompleteDocuments checks the image files of each scan on disk, using the global
 * document-type table. equals and hashCode cover the eleven constructor fields, in the same order.
 */
package com.velvefen.passbase_sdk.config;

import com.velvefen.passbase_sdk.capture.DocumentType;
import com.velvefen.passbase_sdk.capture.DocumentTypeUtils;
import com.velvefen.passbase_sdk.capture.ScanResult;
import com.velvefen.passbase_sdk.capture.UploadImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public final class SessionConfig {

    /**
     * Delegates with mask 2047 so that apiKey, country and sessionId get their defaults and
     * documents starts as a new ArrayList rather than null.
     */
    public SessionConfig() {
        this(null, null, null, null, null, null, null, null, null, null, null, 2047, null);
    }

    private String apiKey;
    private String userId;
    private String clientId;
    private String country;
    private String identityAccessKey;
    private String sessionId;
    private DocumentType documentType;

    /**
     * Must be non-null and mutable for hasCompleteDocuments and the two remove methods;
     * setDocuments replaces the reference with no check.
     */
    private List<ScanResult> documents;
    private String callbackUrl;
    private String referenceId;
    private String language;
    /**
     * No constructor sets this, so it is null until setConsentDate is called, and it takes no part
     * in equals, hashCode or toString.
     */
    private String consentDate;

    public final List<ScanResult> getDocuments() {
        return this.documents;
    }

    public final String getApiKey() {
        return this.apiKey;
    }

    public final String getCallbackUrl() {
        return this.callbackUrl;
    }

    public final String getCountry() {
        return this.country;
    }

    public final String getOrganizationId() {
        return null;
    }

    public final String getIdentityAccessKey() {
        return this.identityAccessKey;
    }

    /**
     * Intrinsics.areEqual counts two nulls as equal and otherwise calls equals, so documents are
     * compared element by element. The same eleven fields feed hashCode, which keeps the two
     * methods consistent.
     */
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof SessionConfig) {
                SessionConfig that = (SessionConfig) other;

                return Intrinsics.areEqual(this.apiKey, that.apiKey) && Intrinsics.areEqual(this.userId, that.userId) && Intrinsics.areEqual(this.clientId, that.clientId) && Intrinsics.areEqual(this.country, that.country) && Intrinsics.areEqual(this.identityAccessKey, that.identityAccessKey) && Intrinsics.areEqual(this.sessionId, that.sessionId) && Intrinsics.areEqual(this.documentType, that.documentType) && Intrinsics.areEqual(this.documents, that.documents) && Intrinsics.areEqual(this.callbackUrl, that.callbackUrl) && Intrinsics.areEqual(this.referenceId, that.referenceId) && Intrinsics.areEqual(this.language, that.language);
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    public final String getLanguage() {
        return this.language;
    }

    public final String getConsentDate() {
        return this.consentDate;
    }

    // Like the organization id, these come with no settings the SDK reads, so they are absent.
    public final String organizationName() {
        return null;
    }

    public final String getUploadMetadata() {
        return null;
    }

    public final String getReferenceId() {
        return this.referenceId;
    }

    public final String getClientId() {
        return this.clientId;
    }

    /**
     * Folds the fields in the same order as equals, multiplying by 31 after each field except
     * language. A field added to equals must be added here too, or equal objects could hash
     * differently.
     */
    public int hashCode() {
        String key = this.apiKey;
        int hash = (key != null ? key.hashCode() : 0) * 31;
        String str = this.userId;
        hash = (hash + (str != null ? str.hashCode() : 0)) * 31;
        str = this.clientId;
        hash = (hash + (str != null ? str.hashCode() : 0)) * 31;
        str = this.country;
        hash = (hash + (str != null ? str.hashCode() : 0)) * 31;
        str = this.identityAccessKey;
        hash = (hash + (str != null ? str.hashCode() : 0)) * 31;
        str = this.sessionId;
        hash = (hash + (str != null ? str.hashCode() : 0)) * 31;
        DocumentType type = this.documentType;
        hash = (hash + (type != null ? type.hashCode() : 0)) * 31;
        List docs = this.documents;
        hash = (hash + (docs != null ? docs.hashCode() : 0)) * 31;
        str = this.callbackUrl;
        hash = (hash + (str != null ? str.hashCode() : 0)) * 31;
        str = this.referenceId;
        hash = (hash + (str != null ? str.hashCode() : 0)) * 31;
        str = this.language;
        return hash + (str != null ? str.hashCode() : 0);
    }

    public final DocumentType getDocumentType() {
        return this.documentType;
    }

    public final String getSessionId() {
        return this.sessionId;
    }

    public final String getUserId() {
        return this.userId;
    }

    // The result reflects the last document whose image count fits its type.
    public final boolean hasCompleteDocuments() {
        // documents must not be null. An empty list returns false before any file is checked, and
        // so does a CollectionsKt.last(docs) entry with no image data.
        List<ScanResult> docs = this.documents;
        if (docs.isEmpty()) {
            return false;
        }
        if (CollectionsKt.last(docs).getImageData().isEmpty()) {
            return false;
        }

        boolean complete = false;
        for (ScanResult document : docs) {
            // The boolean returned for this scan's id selects a branch: true requires more than
            // one image, false requires exactly one.
            boolean multipleImages = DocumentTypeUtils.isBackNeeded(SdkGlobals.getDocumentTypes(), document.getId());
            int imageCount = document.getImageData().size();
            // The inner loop does not stop at the first missing file, so every path is checked;
            // any missing file makes this document false.
            if (multipleImages && imageCount > 1) {
                boolean allExist = true;
                for (UploadImage image : document.getImageData()) {
                    if (!new File(image.getPath()).exists()) {
                        allExist = false;
                    }
                }
                complete = allExist;
            } else if (!multipleImages && imageCount == 1) {
                complete = new File(CollectionsKt.last(document.getImageData()).getPath()).exists();
            }
        }

        // A document whose count fits neither branch, such as a multi-image type with one image or
        // a single-image type with two, leaves complete unchanged. For example, A (multi-image,
        // two existing files) followed by B (single-image, two images) returns true, because B is
        // skipped. But A followed by C (single-image, one missing file) returns false.
        return complete;
    }

    /**
     * Each document is tested by DocumentIdMatcher, which compares the ScanResult id with
     * documentId.
     */
    public final boolean removeDocumentsWithId(String documentId) {
        // Returns true only if at least one entry was removed. A new matcher is built for each
        // call, and the list is changed in place.
        return CollectionsKt.removeAll(documents, new DocumentIdMatcher(documentId));
    }

    public final boolean removeCompleteDocuments() {
        // Removes, in place, every scan whose isComplete() is true, and returns whether any were
        // removed.
        return CollectionsKt.removeAll(documents, DocumentFlagFilter.INSTANCE);
    }

    public final void setDocuments(List<ScanResult> documents) {
        this.documents = documents;
    }

    public final void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public final void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public final void setCountry(String country) {
        this.country = country;
    }

    public final void setIdentityAccessKey(String identityAccessKey) {
        this.identityAccessKey = identityAccessKey;
    }

    public final void setLanguage(String language) {
        this.language = language;
    }

    public final void setConsentDate(String consentDate) {
        this.consentDate = consentDate;
    }

    /**
     * Includes only apiKey, country and identityAccessKey, joined by "| " separators; the other
     * fields do not appear.
     */
    public String toString() {
        return "apikey " + this.apiKey + "| country " + this.country + "| identityAccessKey " + this.identityAccessKey;
    }

    public final void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public final void setDocumentType(DocumentType documentType) {
        this.documentType = documentType;
    }

    public final void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Stores every argument as given; passing a null documents list here breaks the document
     * methods, which expect a list.
     */
    public SessionConfig(String apiKey, String userId, String clientId, String country, String identityAccessKey, String sessionId, DocumentType documentType, List<ScanResult> documents, String callbackUrl, String referenceId, String language) {
        this.apiKey = apiKey;
        this.userId = userId;
        this.clientId = clientId;
        this.country = country;
        this.identityAccessKey = identityAccessKey;
        this.sessionId = sessionId;
        this.documentType = documentType;
        this.documents = documents;
        this.callbackUrl = callbackUrl;
        this.referenceId = referenceId;
        this.language = language;
    }

    // Each set bit of defaultsMask replaces the matching argument with its default value.
    public SessionConfig(String apiKey, String userId, String clientId, String country, String identityAccessKey, String sessionId, DocumentType documentType, List<ScanResult> documents, String callbackUrl, String referenceId, String language, int defaultsMask, DefaultConstructorMarker marker) {
        // Bits 1, 8 and 32 default to empty strings, bit 128 to a new ArrayList, and the rest to
        // null. For example, mask 0x81 (129) replaces only apiKey and documents and keeps the
        // other nine arguments.
        if ((defaultsMask & 1) != 0) {
            apiKey = "";
        }
        if ((defaultsMask & 2) != 0) {
            userId = null;
        }
        if ((defaultsMask & 4) != 0) {
            clientId = null;
        }
        if ((defaultsMask & 8) != 0) {
            country = "";
        }
        if ((defaultsMask & 16) != 0) {
            identityAccessKey = null;
        }

        String resolvedSessionId;
        if ((defaultsMask & 32) != 0) {
            resolvedSessionId = "";
        } else {
            resolvedSessionId = sessionId;
        }

        if ((defaultsMask & 64) != 0) {
            documentType = null;
        }
        if ((defaultsMask & 128) != 0) {
            // A new list is created for each instance, so two default sessions never share one
            // document list.
            documents = new ArrayList<>();
        }
        if ((defaultsMask & 256) != 0) {
            callbackUrl = null;
        }
        if ((defaultsMask & 512) != 0) {
            referenceId = null;
        }
        if ((defaultsMask & 1024) != 0) {
            language = null;
        }
        this.apiKey = apiKey;
        this.userId = userId;
        this.clientId = clientId;
        this.country = country;
        this.identityAccessKey = identityAccessKey;
        this.sessionId = resolvedSessionId;
        this.documentType = documentType;
        this.documents = documents;
        this.callbackUrl = callbackUrl;
        this.referenceId = referenceId;
        this.language = language;
    }
}
