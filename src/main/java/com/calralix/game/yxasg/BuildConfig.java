package com.calralix.game.yxasg;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.gamemorefun.yy.jgsg";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "iClockMoreFunGooglePlay";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "1.0.5";
}
