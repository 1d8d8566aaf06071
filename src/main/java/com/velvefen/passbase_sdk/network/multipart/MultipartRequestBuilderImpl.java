/*
 * Builds an OkHttp multipart/form-data body from optional email, access key and country fields.
 * For each scan with a non-empty id it adds the scan's type and raw OCR text, then a page, type
 * and file part for each image with a non-empty path. Part names repeat, so their meaning rests on
 * the order in which parts are added. Instances are made only through Companion.create.
 */
package com.velvefen.passbase_sdk.network.multipart;

import com.velvefen.passbase_sdk.capture.ScanResult;
import com.velvefen.passbase_sdk.capture.UploadImage;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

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
  public MultipartBody buildMultipartRequest(
      String userEmail, String identityAccessKey, String country, List<ScanResult> imageData) {
    MultipartBody.Builder builder = new MultipartBody.Builder();
    // FORM makes the body multipart/form-data; the builder's default type is multipart/mixed.
    builder.setType(MultipartBody.FORM);

    if (userEmail != null) {
      builder.addFormDataPart("user_email", userEmail);
    }
    if (identityAccessKey != null) {
      builder.addFormDataPart("identity_access_key", identityAccessKey);
    }
    if (country != null) {
      builder.addFormDataPart("country", country);
    }

    for (ScanResult scanResult : imageData) {
      if (scanResult.getId().length() > 0) {
        builder.addFormDataPart("resources[][type]", scanResult.getId());
        builder.addFormDataPart("resources[][resource_raw_data]", scanResult.getOcrData());
        // The page counter advances for skipped images too, so an image's page is its list
        // position plus one: with paths "" and "b.png" the only file part gets page "2".
        int childIndex = 0;
        for (UploadImage uploadImage : scanResult.getImageData()) {
          if (uploadImage.getPath().length() > 0) {
            builder.addFormDataPart("resources[][resource_files][][page]", String.valueOf(childIndex + 1));
            builder.addFormDataPart("resources[][resource_files][][type]", "document_image");
            // The part streams the file at getPath with getContentType as its media type.
            // MediaType.get throws IllegalArgumentException for a malformed type, and the file's
            // bytes are read only when the body is written, not here.
            builder.addFormDataPart("resources[][resource_files][][file]", uploadImage.getName(),
                RequestBody.Companion.create(MediaType.Companion.get(uploadImage.getContentType()), new File(uploadImage.getPath())));
          }

          childIndex++;
        }
      }
    }

    // build throws IllegalStateException when no part was added, as with all three strings null
    // and no scan having a non-empty id.
    return builder.build();
  }
}
