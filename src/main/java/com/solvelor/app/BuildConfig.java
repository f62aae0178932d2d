package com.solvelor.app;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.solvelor.app";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 48;
  public static final String VERSION_NAME = "4.4.4";
}
