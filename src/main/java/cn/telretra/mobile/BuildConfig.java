package cn.telretra.mobile;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.telretra.mobile";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "app";
  public static final int VERSION_CODE = 20180916;
  public static final String VERSION_NAME = "V1.2.3";
  // Fields from build type: release
  public static final boolean LOG_DEBUG = false;
}
