package io.alvarix.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.epch.efair.delhifair";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 20240201;
  public static final String VERSION_NAME = "74.5.26";
}
