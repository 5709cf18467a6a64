package com.callalin.devcat.mm.tw;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.callalin.devcat.mm.tw";

  public static final String BUILD_TYPE = "release";

  public static final String VERSION_NAME = "1.0.270211";

  public static final int VERSION_CODE = 81;
}
