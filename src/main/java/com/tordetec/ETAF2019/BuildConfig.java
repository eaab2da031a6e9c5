package com.tordetec.ETAF2019;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tordetec.ETAF2019";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "appLive";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "2.0";
}
