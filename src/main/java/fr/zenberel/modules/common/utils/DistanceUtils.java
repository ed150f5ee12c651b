/*
 * Converts metric values to imperial ones and picks a measure system and a unit label from a
 * locale. The rounding conversions go through round to two decimals, while the convert* methods
 * return the raw product. getMeasureUnit derives its label from getMeasure, so the unit depends
 * only on the locale's country.
 */
package fr.zenberel.modules.common.utils;

import java.util.Locale;

public class DistanceUtils {

    /**
     * Multiplies by feet per metre and rounds to two decimals; the speed and metre-per-second
     * variants use the same factor.
     */
    public static double metricToImperialDistance(double i) {
        return round(i * 3.2808399, 2);
    }

    public static double metricToImperialSpeed(double i) {
        return round(i * 3.2808399, 2);
    }

    public static double cmToInches(double i) {
        return round(i * 0.393700787, 2);
    }

    public static double kmhToMph(double i) {
        return round(i * 0.621371192, 2);
    }

    public static double meterSecondsToFeetSeconds(double i) {
        return round(i * 3.2808399, 2);
    }

    /**
     * Scales by 10^places (100 for two places), rounds half up with Math.round, then divides back.
     * For 10 m: 32.808399, then 3280.8399, then 3281, giving 32.81.
     */
    private static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }

    /**
     * Get locale system of measures
     * @param locale Locale to use
     * @return System of measures
     */
    public static MEASURE_SYSTEM getMeasure(Locale locale) {
        MEASURE_SYSTEM result = MEASURE_SYSTEM.METRIC_MEASURE;
        String country = locale.getCountry();
        locale.getLanguage();

        // Only the US, CA and IN country codes map to imperial; every other country, including an
        // empty one, stays metric.
        if ("US".equals(country))
            result = MEASURE_SYSTEM.IMPERIAL_MEASURE; //usa
        else if ("CA".equals(country) && !"EN".equals("fr"))
            result = MEASURE_SYSTEM.IMPERIAL_MEASURE; //canada
        else if ("IN".equals(country))
            result = MEASURE_SYSTEM.IMPERIAL_MEASURE; //inde
        return result;
    }

    public static double convertMeterToMiles(double value) {
        return value * 0.000621371192; // 1m = 1/1609.344 mile
    }

    public static double convertKmToMiles(double value) {
        return value * 0.621371192; // 1km = 1/1.609344 mile
    }

    public static double convertMeterToFeet(double value) {
        return value * 3.2808399;
    }

    /**
     * Get an enum which represent a system measure for locale
     */
    public enum MEASURE_SYSTEM {
        IMPERIAL_MEASURE,
        METRIC_MEASURE
    }


    /**
     * Get type of useable measures
     */
    public enum MEASURE_TYPE {
        SPEED,
        ALTITUDE,
        DENIVELE,
        DISTANCE
    }


    /**
     * Get unit of measures conform to current language
     */
    public static String getMeasureUnit(MEASURE_TYPE measureType, Locale locale) {
        MEASURE_SYSTEM system = DistanceUtils.getMeasure(locale);

        String unit = "";

        // ALTITUDE and DENIVELE share a label, and all four types are handled in both systems, so
        // any non-null type gets a non-empty unit.
        switch (system) {
            case IMPERIAL_MEASURE:
                switch (measureType) {
                    case SPEED:
                        unit = "mph";
                        break;
                    case ALTITUDE:
                    case DENIVELE:
                        unit = "ft";
                        break;
                    case DISTANCE:
                        unit = "ml";
                        break;
                }
                break;
            case METRIC_MEASURE:
                switch (measureType) {
                    case SPEED:
                        unit = "Km/h";
                        break;
                    case ALTITUDE:
                    case DENIVELE:
                        unit = "m";
                        break;
                    case DISTANCE:
                        unit = "Km";
                        break;
                }
                break;
        }
        return unit;
    }
}
