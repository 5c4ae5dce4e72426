package com.synevik.library;

/**
 * The chat library's build constants.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.synevik.library";
  public static final String BUILD_TYPE = "release";
  public static final boolean LOGGING_ENABLED = false;
}
