package com.dormevio.android.corrlinks;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dormevio.android.corrlinks";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 25000020;
  public static final String VERSION_NAME = "5.0.20";
}
