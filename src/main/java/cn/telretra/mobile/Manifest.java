package cn.telretra.mobile;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    /**
     * Custom permission name, scoped to this application id.
     */
    public static final String JPUSH_MESSAGE = "cn.telretra.mobile.permission.JPUSH_MESSAGE";
  }
}
