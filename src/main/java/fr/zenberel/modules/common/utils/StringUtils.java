package fr.zenberel.modules.common.utils;

import android.widget.EditText;

import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * Pattern of a valid e-mail address
     */
    public static final Pattern PATTERN_MAIL = Pattern.compile(
        "^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,6}$"
    );
    
    /**
     * DecimalFormat used to group the thousands of a number
     */
    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#,###");

    /**
     * Indicates whether the supplied String has a proper content
     */
    public static boolean hasLength(String str) {
        if (str == null) {
            return false;
        }
        String trimmed = str.trim();
        // The literal texts "null" and "<br/>" count as empty, whatever their case, like blank
        // strings.
        if ((trimmed.length() > 0) && (!trimmed.equalsIgnoreCase("null")) && (!trimmed.equalsIgnoreCase("<br/>"))) {
            return true;
        }
        return false;
    }

    /**
     * Indicates whether the supplied EditText is empty
     */
    public static boolean isEmpty(EditText editText) {
        return editText == null || editText.getText().length() == 0;
    }

    /**
     * Indicates whether the supplied EditText looks like a textarea
     */
    public static boolean isTextArea(EditText editText, int minLength) {
        // Trailing and leading spaces do not count toward minLength.
        return editText != null && editText.getText().toString().trim().length() >= minLength;
    }

    /**
     * Indicates whether the supplied String is empty
     */
    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }
    
    /**
     * The supplied String, or an empty one if it is null
     */
    public static String stringOrEmpty(String str) {
    	return str == null ? "" : str;
    }
    
    /**
     * Trim a string
     */
    public static String trim(String str) {
    	return str == null ? null : str.trim();
    }
    
    /**
     * Determine wether a String is an email by checking a pattern
     */
    public static boolean isValidMail(String str) {
    		// A null input throws here rather than returning false.
    		Matcher matcher = PATTERN_MAIL.matcher(str);
    		return matcher.matches();
    }

    /**
     * Convert a Collection into a delimited String (e.g. CSV).
     * Useful for toString() implementations.
     *
     * @param coll the Collection to display
     * @return the delimited String
     */
    public static String collectionToCommaDelimitedString(Collection<?> coll) {
        return collectionToDelimitedString(coll, ",", -1);
    }

    /**
     * Convert a Collection into a delimited String (e.g. CSV).
     * Useful for toString() implementations.
     *
     * @param coll    the Collection to display
     * @param delim   the delimiter to use (probably a ",")
     * @return the delimited String
     */
    public static String collectionToDelimitedString(Collection<?> coll, String delim) {
        return collectionToDelimitedString(coll, delim, -1);
    }

    /**
     * Convert a Collection into a delimited String (e.g. CSV).
     * Useful for toString() implementations.
     *
     * @param coll    the Collection to display
     * @param delim   the delimiter to use (probably a ",")
     * @param maxlen  the maximum number of elements to display (-1 = infinite)
     * @return the delimited String
     */
    public static String collectionToDelimitedString(Collection<?> coll, String delim, int maxlen) {
        StringBuilder buffer = new StringBuilder();
        if (coll != null) {
            int i = 0;
            Iterator<?> it = coll.iterator();
            while (it.hasNext()) {
                // Add next element to the result
                buffer.append(it.next());
                //Stop once the limit has been reached
                if (maxlen != -1 && ++i >= maxlen) break;
                //Does this collection have more element ?
                if (it.hasNext()) buffer.append(delim);
            }
        }
        return buffer.toString();
    }

    /**
     * Convert a comma delimited list (e.g., a row from a CSV file) into a
     * set of strings.
     * @param display the comma delimited string
     * @return a set of strings
     */
    public static Set<String> commaDelimitedStringToSet(String display) {
        Set<String> resultSet = new HashSet<String>();
        if (StringUtils.hasLength(display)) {
            // Pieces are kept as split, without trimming, so " a" and "a" are distinct entries and
            // duplicates collapse.
            Collections.addAll(resultSet, display.split(","));
        }
        return resultSet;
    }

    /**
     * Format a number with grouped thousands
     */
    public static String formatNumber(String str) {
    	// Throws NumberFormatException for text that is not a number; the output follows
    	// DecimalFormat's default locale for its grouping separator.
    	double d = Double.parseDouble(str);
    	return DECIMAL_FORMAT.format(d);
    }

    /**
     * Uppercase the first letter of a word
     */
    public static String toUpperCaseFirstLetter(String str) {
        // Single-letter strings are returned unchanged, so "a" stays lowercase.
        return str == null || str.length() < 2 ? str : str.substring(0, 1).toUpperCase() + str.substring(1);
    }
    
    /**
     * Truncate the string to at most maxRange characters
     */
    public static String start(String value, int maxRange) {
		// A negative limit returns null rather than throwing.
		return value == null || maxRange < 0 ? null : value.substring(
				0,
				Math.min(maxRange, value.length()));
	}
}
