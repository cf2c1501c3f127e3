package com.oblera.spt.tracking.sdk;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.oblera.spt.tracking.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "playservices_9_2_0";
  public static final int VERSION_CODE = 1021599;
  public static final String VERSION_NAME = "1.2.15_playservices_9_2_0";
}
