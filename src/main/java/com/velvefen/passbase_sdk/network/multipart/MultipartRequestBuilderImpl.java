package com.velvefen.passbase_sdk.network.multipart;

import com.velvefen.passbase_sdk.capture.ScanResult;
import com.velvefen.passbase_sdk.capture.UploadImage;

import java.io.File;
import java.util.List;

import q.a0;
import q.b0;
import q.f0;

public final class MultipartRequestBuilderImpl implements MultipartRequestBuilder {
  private MultipartRequestBuilderImpl() {
  }

  public static final class Companion {
    private Companion() {
    }

    public final MultipartRequestBuilderImpl create() {
      return new MultipartRequestBuilderImpl();
    }
  }

  public static final Companion Companion = new Companion();

  @Override
  public b0 buildMultipartRequest(
      String userEmail, String identityAccessKey, String country, List<ScanResult> imageData) {
    b0.a builder = new b0.a(null, 1, null);
    builder.f(b0.g);

    if (userEmail != null) {
      builder.a("user_email", userEmail);
    }
    if (identityAccessKey != null) {
      builder.a("identity_access_key", identityAccessKey);
    }
    if (country != null) {
      builder.a("country", country);
    }

    for (ScanResult scanResult : imageData) {
      if (scanResult.getId().length() > 0) {
        // Field names repeat, so part order groups them: each resource's type and raw data come
        // before its files.
        builder.a("resources[][type]", scanResult.getId());
        builder.a("resources[][resource_raw_data]", scanResult.getOcrData());
        // Pages also count images with an empty path, so an empty second path leaves pages 1 and
        // 3.
        int childIndex = 0;
        for (UploadImage uploadImage : scanResult.getImageData()) {
          if (uploadImage.getPath().length() > 0) {
            builder.a("resources[][resource_files][][page]", String.valueOf(childIndex + 1));
            builder.a("resources[][resource_files][][type]", "document_image");
            builder.b("resources[][resource_files][][file]", uploadImage.getName(),
                f0.Companion.c(a0.g.b(uploadImage.getMimeType()), new File(uploadImage.getPath())));
          }

          childIndex++;
        }
      }
    }

    return builder.e();
  }
}
