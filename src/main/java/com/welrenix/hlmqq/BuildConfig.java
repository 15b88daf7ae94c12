package com.welrenix.hlmqq;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.welrenix.hlmqq";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Android_HLMQQ";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1025.1.3";
}
