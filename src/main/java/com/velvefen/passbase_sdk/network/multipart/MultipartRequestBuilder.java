package com.velvefen.passbase_sdk.network.multipart;

import com.velvefen.passbase_sdk.capture.ScanResult;

import java.util.List;

import okhttp3.MultipartBody;

public interface MultipartRequestBuilder {
  /**
   * Takes a user email, which the form builder does not.
   */
  MultipartBody buildMultipartRequest(
      String userEmail, String identityAccessKey, String country, List<ScanResult> imageData);
}
