/*
 * Describes a selectable country and loads the full list from a bundled JSON raw resource.
 * loadCountries reads the resource into memory and parses it as a JSON array of objects with name
 * and code fields. It passes each code through ColorParser.normalize and builds entries that start
 * with flag resource 0 and enabled true; the flag and enabled state can be changed later through
 * the setters. Read and JSON failures are logged at error level through the supplied LogManager
 * rather than thrown, so the caller gets back a list that may be empty or partial.
 */
package com.velvefen.passbase_sdk.capture;

import android.content.Context;

import com.velvefen.passbase_sdk.R;
import com.velvefen.passbase_sdk.analytics.LogLevel;
import com.velvefen.passbase_sdk.analytics.LogManager;
import com.velvefen.passbase_sdk.util.ColorParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One country entry. name and code are fixed, while flagResId and enabled can change. toString
 * returns only the name, so an entry can be shown directly in a list.
 */
public final class Country {
   public static final Country.Companion Companion = new Country.Companion(null);
   private final String code;
   private boolean enabled;
   private final String name;
   private int flagResId;

   /**
    * name and code must be non-null; Kotlin's parameter checks throw on null before any field is
    * set.
    */
   public Country(String name, String code, int flagResId, boolean enabled) {
      Intrinsics.checkNotNullParameter(name, "name");
      Intrinsics.checkNotNullParameter(code, "code");
      this.name = name;
      this.code = code;
      this.flagResId = flagResId;
      this.enabled = enabled;
   }

   public Country(String name, String code, int flagResId, boolean enabled, int mask, DefaultConstructorMarker marker) {
      // Default-argument constructor. Mask bit 4 sets flagResId to 0, and bit 8 sets enabled to
      // true.
      this(name, code, (mask & 4) != 0 ? 0 : flagResId, (mask & 8) != 0 ? true : enabled);
   }

   public final String getCode() {
      return this.code;
   }

   public final int getFlagResId() {
      return this.flagResId;
   }

   public final String getName() {
      return this.name;
   }

   public final boolean isEnabled() {
      return this.enabled;
   }

   public final void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public final void setFlagResId(int flagResId) {
      this.flagResId = flagResId;
   }

   public String toString() {
      return this.name;
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      /**
       * Returns entries in the order they appear in the resource; a JSON error part-way keeps the
       * entries added before it, because the list is returned rather than discarded.
       */
      public final List<Country> loadCountries(Context context, LogManager logManager) {
         Intrinsics.checkNotNullParameter(context, "context");
         Intrinsics.checkNotNullParameter(logManager, "logManager");
         InputStream inputStream = context.getResources().openRawResource(R.raw.passbase_countries);
         Intrinsics.checkNotNullExpressionValue(inputStream, "context.resources.openRa…R.raw.passbase_countries)");
         ByteArrayOutputStream resultBuilder = null;

         try {
            // The whole resource is read with a single read call into a buffer sized by
            // available(); the bytes are then copied into a ByteArrayOutputStream, whose toString
            // decodes them with the platform default charset.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            resultBuilder = new ByteArrayOutputStream();
            resultBuilder.write(buffer);
            resultBuilder.close();
            inputStream.close();
         } catch (IOException e) {
            // If reading fails before the output stream is created, resultBuilder stays null and
            // the text parsed below becomes "null", which is not a JSON array; that parse error is
            // logged as well and an empty list comes back.
            LogManager.DefaultImpls.sendMessage$default(logManager, "Country method getCountryFromRaw " + e.getMessage(), LogLevel.ERROR, null, false, null, 28, null);
         }

         ArrayList<Country> countryList = new ArrayList<>();
         String countryRaw = String.valueOf(resultBuilder);

         try {
            JSONArray countryArray = new JSONArray(countryRaw);
            if (countryArray.length() > 0) {
               int length = countryArray.length();

               for(int index = 0; index < length; ++index) {
                  JSONObject entry = countryArray.getJSONObject(index);
                  // getString throws JSONException when name or code is missing, which ends the
                  // whole loop rather than skipping only this entry.
                  String countryName = entry.getString("name");
                  String rawCode = entry.getString("code");
                  Intrinsics.checkNotNullExpressionValue(rawCode, "obj.getString(\"code\")");
                  String code = ColorParser.normalize(rawCode);
                  Intrinsics.checkNotNullExpressionValue(countryName, "name");
                  // Mask 12 sets bits 4 and 8, so the 0 and false passed here are replaced. Every
                  // loaded country starts with flagResId 0 and enabled true.
                  countryList.add(new Country(countryName, code, 0, false, 12, null));
               }
            }
         } catch (JSONException e) {
            LogManager.DefaultImpls.sendMessage$default(logManager, "error when parsing country raw. " + e.getMessage(), LogLevel.ERROR, null, false, null, 28, null);
         }

         return countryList;
      }
   }
}
