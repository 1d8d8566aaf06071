package com.velvefen.passbase_sdk.ui.animation_screen;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.domain.repository.settings.FileUploader;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Factory for the presenter's uploadController field. The FileUploader it returns gets a callback
 * only when the router's shouldUpload is true.
 */
final class UploadControllerProvider extends Lambda<FileUploader>
    implements Function0<FileUploader> {
  public static final UploadControllerProvider INSTANCE;

  static {
    INSTANCE = new UploadControllerProvider();
  }

  UploadControllerProvider() {
    super(0);
  }

  @Override
  public final FileUploader invoke() {
    return SdkGlobals.getGraph().getSettingsRepository();
  }
}
