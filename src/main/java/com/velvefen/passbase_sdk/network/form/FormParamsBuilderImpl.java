/*
 * Flattens an access key, a country and a list of scan results into string form fields: a page,
 * type and file entry for each image with a non-empty path, plus the scan's id as resource type.
 * Scans with an empty id add nothing. Instances are made only through Companion.create, since the
 * constructor is private.
 */
package com.velvefen.passbase_sdk.network.form;

import com.velvefen.passbase_sdk.capture.ScanResult;
import com.velvefen.passbase_sdk.capture.UploadImage;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FormParamsBuilderImpl implements FormParamsBuilder {
  private FormParamsBuilderImpl() {
  }

  public static final class Companion {
    private Companion() {
    }

    public final FormParamsBuilderImpl create() {
      return new FormParamsBuilderImpl();
    }
  }

  public static final Companion Companion = new Companion();

  @Override public Map<String, String> buildFormParams(
      String identityAccessKey, String country, List<ScanResult> imageData) {
    // LinkedHashMap keeps fields in insertion order, so key and country come first when present.
    Map<String, String> formParams = new LinkedHashMap<>();

    if (identityAccessKey != null) {
      formParams.put("identity_access_key", identityAccessKey);
    }
    if (country != null) {
      formParams.put("country", country);
    }

    // Image keys carry only the image index, not the scan index, and resources[][type] has no
    // index at all. When several scans are given, a later one replaces an earlier one's values
    // under equal keys, and only the last id remains.
    for (ScanResult scanResult : imageData) {
      if (scanResult.getId().length() > 0) {

        // The index counts every image, including skipped ones, so suffixes and page numbers
        // follow list position: images with paths "" and "b.png" yield only keys ending _1, with
        // page "2".
        int childIndex = 0;
        for (UploadImage uploadImage : scanResult.getImageData()) {
          if (uploadImage.getPath().length() > 0) {
            String key = String.format("resources[][resource_files][][page]_%d",
                Arrays.copyOf(new Object[] { Integer.valueOf(childIndex) }, 1));
            formParams.put(key, String.valueOf(childIndex + 1));
            key = String.format("resources[][resource_files][][type]_%d",
                Arrays.copyOf(new Object[] { Integer.valueOf(childIndex) }, 1));
            formParams.put(key, "document_image");
            key = String.format("resources[][resource_files][][file]_%d",
                Arrays.copyOf(new Object[] { Integer.valueOf(childIndex) }, 1));
            // Only the file name goes into the map; no file content is included here.
            formParams.put(key, uploadImage.getName());
          }

          childIndex++;
        }
        formParams.put("resources[][type]", scanResult.getId());
      }
    }

    return formParams;
  }
}
