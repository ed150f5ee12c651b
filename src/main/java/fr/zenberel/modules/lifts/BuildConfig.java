package fr.zenberel.modules.lifts;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final boolean SELECT_LANGUAGE_ENABLED = true;

    public final static boolean FULL_DEBUG = DEBUG;
    public final static String ZENBEREL_ROOT_URL = "http://cms1.host-a.example:8080/content/api";
    public final static String SKI_PLUS_ROOT_URL_FR = "http://apps.host-b.example:8080/resort-ws/ws";
    public final static String SKI_PLUS_ROOT_URL_US = "http://apps.host-b.example:8080/resort-ws/ws";
    public final static String VERSION_NAME = "7.012";
    public final static String APPLICATION_ID = "fr.zenberel.modules.lifts";
    public final static String BUILD_TYPE = "release";
    public final static String FLAVOR = "";
    public final static String CUSTOMER_TYPE = "MOUNTAIN";
    public final static String GIT_COMMIT = "1353c8b";
    public final static Integer APP_ID = 26;
    public final static Long EXPANSION_FILE_SIZE = 0L;
    public final static Integer EXPANSION_FILE_VERSION = 0;
    public final static String SEASON_SUMMER_START = "06-01";
    public final static String SEASON_SUMMER_END = "09-15";

    //SkiPlus
    public final static Integer SKIPLUS_RESORT_ID = 3;
    public final static String SKIPLUS_RESORT_AREA = "EU";
    public final static Integer UNIT_MEASUREMENT = 1;
    public final static Integer UNIT_TEMPERATURE = 1;

    public final static int VERSION_CODE = 2016021912;
}
