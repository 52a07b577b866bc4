package com.brabelio.rebus;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brabelio.rebus.en";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "flavorRebus";
  public static final int VERSION_CODE = 10026;
  public static final String VERSION_NAME = "1.00.26";
}
