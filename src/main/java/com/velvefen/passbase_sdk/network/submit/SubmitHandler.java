/*
 * Declares how verification data is sent: identity strings under an access key, or scanned
 * documents with user email, access key and country, each reporting through a callback holder.
 */
package com.velvefen.passbase_sdk.network.submit;

import java.util.List;

import com.velvefen.passbase_sdk.capture.ScanResult;
import com.velvefen.passbase_sdk.network2.CallbackHolder;

public interface SubmitHandler {

    void submitIds(String identityAccessKey, List<String> identities, CallbackHolder callbackHolder);

    void submitDocuments(String userEmail, String identityAccessKey, String country, List<ScanResult> documents, CallbackHolder callbackHolder);
}
