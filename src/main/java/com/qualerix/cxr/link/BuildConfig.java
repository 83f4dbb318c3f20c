package com.qualerix.cxr.link;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String BUILD_TIME = "2026-08-28 16:36:21";
  public static final String BUILD_TYPE = "release";

  public static final String LIBRARY_PACKAGE_NAME = "com.qualerix.cxr.link";

  public static final String VERSION_CODE = "112";
  public static final String VERSION_NAME = "1.1.2";
}
