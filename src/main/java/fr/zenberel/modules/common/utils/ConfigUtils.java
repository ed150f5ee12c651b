package fr.zenberel.modules.common.utils;

// Application and region flavors are fixed at build time
public class ConfigUtils {


	/**
	 * Each check compares two fixed literals, so the result is constant: mountain and EU are true,
	 * city and US are false.
	 */
	public static boolean isAppCity() {
		return "CITY".equalsIgnoreCase("MOUNTAIN");
	}
	

	public static boolean isAppMountain() {
		return "MOUNTAIN".equalsIgnoreCase("MOUNTAIN");
	}
	

	public static boolean isAppEU() {
		return "EU".equalsIgnoreCase("EU");
	}

	
	public static boolean isAppUS() {
		return "US".equalsIgnoreCase("EU");
	}
}
