package com.dranoto.hd6.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dranoto.hd6.android";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.16.4.159";
  public static final int VERSION_CODE = 436;
}
