package in.co.pelbevik.dmb.smartac;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "in.co.pelbevik.dmb.smartac";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 43;
  public static final String VERSION_NAME = "1.1.43";
}
