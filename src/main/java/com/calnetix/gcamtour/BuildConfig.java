package com.calnetix.gcamtour;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.calnetix.gcamtour_northern_california_pga_section";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "northern_california";
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "1  ";
  public static final boolean IS_AUSTRALIA = false;
}
