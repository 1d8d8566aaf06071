/*
 * Stores one text blob in a cache file and writes PNG bitmaps into the same directory, behind the
 * LocalStore interface. The constructor creates the file if it is absent; read passes the whole
 * content to a callback through ReadCallback, and write replaces it. Write failures are reported
 * through logManager, which is assigned after construction via setLogManager. Instances come from
 * Companion.create.
 */
package com.velvefen.passbase_sdk.storage.local;

import android.content.Context;
import android.graphics.Bitmap;

import com.velvefen.passbase_sdk.analytics.LogLevel;
import com.velvefen.passbase_sdk.analytics.LogManager;
import com.velvefen.passbase_sdk.camera.storage.AppDirectories;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

/**
 * Keeps one text blob in "db_customization.db" in the cache directory from AppDirectories, and saves
 * bitmaps beside it.
 */
public final class LocalDb implements LocalStore {
  /**
   * Fixed once in the constructor; read and write both go through this file.
   */
  private final File dbFile;

  public LogManager logManager;
  private final Context context;

  /**
   * An IOException from createNewFile escapes unchanged through sneakyThrow, so construction fails
   * rather than leaving no file.
   */
  private LocalDb(Context context) {
    this.context = context;
    File cacheDir = AppDirectories.getCacheDir(context);
    File dbFile = new File(cacheDir, "db_customization.db");

    if (!dbFile.exists()) {
      try {
        dbFile.createNewFile();
      } catch (IOException e) {
        throw sneakyThrow(e);
      }
    }

    this.dbFile = dbFile;
  }

  private void readFile(File file, Function1<? super String, Unit> callback) {
    try {
      StringBuilder stringBuilder = new StringBuilder();
      // readLine drops line terminators and lines are joined with nothing between them, so two
      // lines a and b reach the callback as ab.
      try (BufferedReader in = new BufferedReader(new FileReader(file))) {
        String line;
        while ((line = in.readLine()) != null) stringBuilder.append(line);
        in.close();
      }
      callback.invoke(stringBuilder.toString());
    } catch (Exception e) {
      callback.invoke(null);
    }
  }

  /**
   * Null or empty content is ignored and leaves the old contents in place. The stream replaces
   * existing contents instead of appending. Failures are logged as warnings, not thrown.
   */
  private void writeFile(String content, File file) {
    if (content == null || content.isEmpty()) return;
    try (OutputStreamWriter outputStreamWriter =
          new OutputStreamWriter(new FileOutputStream(file))) {
      outputStreamWriter.write(content);
    } catch (Exception e) {
      // Mask 28 leaves the last three parameters at their default values.
      LogManager.DefaultImpls.sendMessage$default(
          logManager, "LocalDB saveDB " + e.getMessage(), LogLevel.WARNING, null, false, null, 28, null);
    }
  }

  @Override public void read(Function1<? super String, Unit> onRead) {
    // ReadCallback forwards the String to onRead and returns Unit.
    readFile(dbFile, new ReadCallback(onRead));
  }

  @Override public void write(String data) {
    writeFile(data, dbFile);
  }

  /**
   * Writes into the same cache directory as the db file, replacing any file of that name, and
   * returns the absolute path. PNG is lossless, so the quality value 100 has no effect.
   */
  @Override public String saveBitmap(Bitmap bitmap, String fileName) {
    File file = new File(AppDirectories.getCacheDir(context), fileName);
    String filePath = file.getAbsolutePath();
    try {
      FileOutputStream fOutStream = new FileOutputStream(filePath);
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOutStream);
      fOutStream.close();
    } catch (IOException e) {
      throw sneakyThrow(e);
    }
    return filePath;
  }

  public void setLogManager(LogManager logManager) {
    this.logManager = logManager;
  }

  // Rethrows a checked exception unchanged without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
    throw (T) throwable;
  }

  public static final class Factory {
    private Factory() {
    }

    public final LocalDb create(Context context) {
      return new LocalDb(context);
    }
  }

  /**
   * The only way to get a LocalDb, since its constructor is private.
   */
  public static final Factory Companion = new Factory();
}
