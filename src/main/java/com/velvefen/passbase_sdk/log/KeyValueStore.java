/*
 * Declares a string key-value store whose entries can be listed together, added one at a time, or
 * cleared.
 */
package com.velvefen.passbase_sdk.log;

import java.util.Map;

public interface KeyValueStore {
  Map<String, String> getAll();

  void put(String key, String value);

  void clear();
}
