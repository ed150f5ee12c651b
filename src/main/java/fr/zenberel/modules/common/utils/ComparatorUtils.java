/*
 * Three-way int comparison that returns exactly -1, 0 or 1.
 */
package fr.zenberel.modules.common.utils;

public class ComparatorUtils {


	public static int compare(int lhs, int rhs) {
		return lhs < rhs ? -1 : (lhs == rhs ? 0 : 1);
    }
}
