package com.ds.apollo.er.crawler.util;

import java.util.Collections;
import java.util.Set;
import java.util.stream.Collectors;

public class NameSanitizer {
	/**
	 * Holds only A-Z, a-z, 0-9 and underscore; every other code point is rewritten.
	 */
	private static final Set<Integer> LEGAL_CODE_POINTS;

	static {
		final StringBuilder sb = new StringBuilder();
		// A-Z
		for (int c = 'A'; c <= 'Z'; c++) {
			sb.append((char) c);
		}
		// a-z
		for (int c = 'a'; c <= 'z'; c++) {
			sb.append((char) c);
		}
		// 0-9
		for (int c = '0'; c <= '9'; c++) {
			sb.append((char) c);
		}
		// _
		sb.append("_");

		LEGAL_CODE_POINTS = Collections
				.unmodifiableSet(sb.toString().codePoints().boxed().collect(Collectors.toSet()));
	}

	private NameSanitizer() {
	}

	public static void main(String[] args) {
		System.out.println(sanitize("0DEVOPSZFIR422ANA201649_3DSpace"));
	}

	/**
	 * Process the input {@code string} to obtain a string that is safe, that is,
	 * contain only characters [a-zA-Z0-9_].
	 * <p>
	 * A legal first character is converted with
	 * {@link StringUtils#digitCharToString(char)}, so that it is not a digit.
	 * 
	 * @param string the string to process
	 * @return the processed string
	 */
	public static String sanitize(String string) {
		// Steps by code point, so a surrogate pair is encoded once, as one code point.
		final StringBuilder sb = new StringBuilder(string.length());
		for (int i = 0; i < string.length(); i += Character.charCount(string.codePointAt(i))) {
			final int codePoint = string.codePointAt(i);
			if (!LEGAL_CODE_POINTS.contains(codePoint)) {
				// A dot becomes a single underscore; any other illegal code point becomes its
				// decimal value between underscores, for example "-" gives "_45_".
				if (codePoint == '.') {
					sb.append('_');
				} else {
					sb.append('_');
					sb.append(codePoint);
					sb.append('_');
				}
			} else {
				// first character cannot be a digit
				if (i == 0) {
					// Only a legal first character is converted; an illegal one is encoded as
					// above, so for example "-a" gives "_45_a".
					sb.append(StringUtils.digitCharToString(string.charAt(i)));
				} else {
					sb.appendCodePoint(codePoint);
				}
			}
		}
		return sb.toString();
	}
}
