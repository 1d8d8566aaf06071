/*
 * Declares how scan results, an access key and a country become a flat map of string form fields.
 */
package com.velvefen.passbase_sdk.network.form;

import com.velvefen.passbase_sdk.capture.ScanResult;

import java.util.List;
import java.util.Map;

public interface FormParamsBuilder {

  Map<String, String> buildFormParams(String identityAccessKey, String country, List<ScanResult> imageData);
}
