package fr.zenberel.app;

/**
 * This class provides some information usefull at runtime.
 */
@SuppressWarnings("unused")
public final class BuildConfig {
    /**
     * Specific boolean to know if the build is a debug build.
     */
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    /**
     * Specific boolean to know if the debug info should be activ
     */
    public static final boolean FULL_DEBUG = Boolean.parseBoolean("false");
    /**
     * Current {@code git} commit name hash. Could be used as an additional
     * application version identifier.
     */
    public static final String GIT_COMMIT = "1353c8b";
    /**
     * Application version identifier (integer value).
     */
    public static final int VERSION_CODE = 2016021912;
    /**
     * Application version identifier (display value).
     */
    public static final String VERSION_NAME = "7.012";
    /**
     * Unique identifier of the current application.
     */
    public static final String APPLICATION_ID = "com.example.resortapp";
    /**
     * Specific String to know which build type is used
     */
    public static final String BUILD_TYPE = "release";
    /**
     * Name of the current application flavour
     */
    public static final String FLAVOR = "";
    /**
     * Name of the current customer flavour
     */
    public static final String CUSTOMER_TYPE = "MOUNTAIN";
    /**
     * Name of the current application id
     */
    public static final Integer APP_ID = 26;
    /**
     * Size of the expansion file
     */
    public static final Long EXPANSION_FILE_SIZE = 0L;
    /**
     * Version of the expansion file
     */
    public static final Integer EXPANSION_FILE_VERSION = 0;

    /**
     * Start of Summer. Format is "MM-dd".
     */
    public static final String SEASON_SUMMER_START = "06-01";
    /**
     * End of Summer. Format is "MM-dd".
     */
    public static final String SEASON_SUMMER_END = "09-15";


    /**
     * le langage peut etre change dans l'application
     */
    public static final boolean SELECT_LANGUAGE_ENABLED = true;
    public static final String ZENBEREL_ROOT_URL = "http://cms1.acme.example:8080/content/api";
    
    public static final String SKI_PLUS_ROOT_URL_US = "http://apps.snowdata.example:8080/snowdata-ws/ws";
    public static final String SKI_PLUS_ROOT_URL_FR = "http://apps.snowdata.example:8080/snowdata-ws/ws";
    public static final Integer SKIPLUS_RESORT_ID = 3;
    public static final String SKIPLUS_RESORT_AREA = "EU";
    public static final Integer UNIT_MEASUREMENT = 1;
    public static final Integer UNIT_TEMPERATURE = 1;
}
