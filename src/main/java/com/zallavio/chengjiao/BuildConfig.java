package com.zallavio.chengjiao;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zallavio.chengjiao";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "app_user";
  public static final int VERSION_CODE = 113;
  public static final String VERSION_NAME = "1.1.3";
}
