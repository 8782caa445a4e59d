package net.priterio.hmg;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "net.priterio.hmg";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "armv7";
  public static final int VERSION_CODE = 56;
  public static final String VERSION_NAME = "2.1.6";
  public static final String banner_ad_unit_id = "ca-app-pub-0000000000000000/0000000000";
}
