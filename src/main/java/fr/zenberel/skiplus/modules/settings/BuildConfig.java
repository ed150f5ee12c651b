package fr.zenberel.skiplus.modules.settings;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean FULL_DEBUG = false;
  public static final String APPLICATION_ID = "fr.zenberel.skiplus.modules.settings";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2016021912;
  public static final String VERSION_NAME = "7.012";
  public static final Integer APP_ID = 26;
  public static final boolean SELECT_LANGUAGE_ENABLED = true;
  public static final String ZENBEREL_ROOT_URL = "http://cms.example:8080/cms/api";
  public static final String SKI_PLUS_ROOT_URL_US = "http://apps.resortapp.example:8080/app-ws/ws";
  public static final String SKI_PLUS_ROOT_URL_FR = "http://apps.resortapp.example:8080/app-ws/ws";
  public static final String GIT_COMMIT = "1353c8b";
  public static final String CUSTOMER_TYPE = "MOUNTAIN";
  public static final String SKIPLUS_RESORT_AREA = "EU";
  public static final Integer SKIPLUS_RESORT_ID = 3;
  public static final Long EXPANSION_FILE_SIZE = 0L;
  public static final Integer EXPANSION_FILE_VERSION = 0;
  public static final String SEASON_SUMMER_START = "06-01";
  public static final String SEASON_SUMMER_END = "09-15";
  public static final Integer UNIT_TEMPERATURE = 1;
  public static final Integer UNIT_MEASUREMENT = 1;
}
