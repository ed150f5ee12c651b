/*
 * Wraps android.util.Base64. Encoding produces a single line, and a decoding
 * IllegalArgumentException becomes an IOException with the same message.
 */
package com.rentalor.valthorens.utils;

import java.io.IOException;

/**
 * Base64 text for the photo upload and the itinerary images, on the platform's codec.
 */
public class Base64 {

	public static String encodeBytes(byte[] source) {
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}

	/**
	 * Line breaks in the text are skipped; anything else that is not Base64 fails.
	 */
	public static byte[] decode(String s) throws IOException {
		try {
			return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			throw new IOException(e.getMessage());
		}
	}
}
