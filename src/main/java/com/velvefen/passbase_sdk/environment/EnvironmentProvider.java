/*
 * Holds the API environment in one shared instance; the field is private and set only at its
 * declaration, so getEnvironment returns PROD.
 */
package com.velvefen.passbase_sdk.environment;

import com.velvefen.passbase_sdk.network2.ApiEnvironment;

public final class EnvironmentProvider {
   public static final EnvironmentProvider INSTANCE;
   private static ApiEnvironment environment = ApiEnvironment.PROD;

   static {
      INSTANCE = new EnvironmentProvider();
   }

   private EnvironmentProvider() {
   }

   public final ApiEnvironment getEnvironment() {
      return environment;
   }
}
