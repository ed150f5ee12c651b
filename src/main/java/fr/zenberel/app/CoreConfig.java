package fr.zenberel.app;

/**
 * Compile-time switches. LOG_ANALYTICS takes effect only in debug builds.
 */
public class CoreConfig {

	/**
	 * Specific boolean to know if we activate logs in GA / Flurry
	 */
	public static final boolean LOG_ANALYTICS = true;

	/**
	 * Specific boolean to know if we should load config data DB or not.
	 */
	public static final boolean LOAD_CONFIG_DATA = true;

}
