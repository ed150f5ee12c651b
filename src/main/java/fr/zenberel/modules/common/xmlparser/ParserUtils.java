/*
 * Each method returns the default for null text. Otherwise it trims the text and returns the
 * default when the boxed type's valueOf rejects it.
 */
package fr.zenberel.modules.common.xmlparser;

/**
 * Number parsing for values read from XML and args: blank or malformed text gives the default
 * (null when none is given) instead of an exception.
 */
public class ParserUtils {

    private ParserUtils() {
    }

    public static Integer parseInteger(String value, Integer defaultValue) {
        try {
            // Trimming lets padded values such as " 12 " parse as 12. An empty or blank value
            // fails valueOf and falls back to the default.
            return value != null ? Integer.valueOf(value.trim()) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static Long parseLong(String value) {
        return parseLong(value, null);
    }

    public static Long parseLong(String value, Long defaultValue) {
        try {
            return value != null ? Long.valueOf(value.trim()) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static Float parseFloat(String value, Float defaultValue) {
        try {
            // Float and Double also accept forms such as "1e3" or "NaN", which parse instead of
            // falling back to the default.
            return value != null ? Float.valueOf(value.trim()) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static Double parseDouble(String value, Double defaultValue) {
        try {
            return value != null ? Double.valueOf(value.trim()) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
