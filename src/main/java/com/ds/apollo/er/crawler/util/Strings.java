package com.ds.apollo.er.crawler.util;

/**
 * String checks shared by the crawler.
 */
public final class Strings {

    private Strings() {
    }

    /**
     * @return the given value, which must be neither null nor empty
     * @throws NullPointerException     for a null value, naming it
     * @throws IllegalArgumentException for an empty value, naming it
     */
    public static String requireNotNullOrEmpty(final String value, final String name) {
        if (value == null) {
            throw new NullPointerException(name + " must not be null");
        }
        if (value.isEmpty()) {
            throw new IllegalArgumentException(name + " must not be empty");
        }
        return value;
    }

    /**
     * @return true for a null value or one made of white space only
     */
    public static boolean isBlank(final String value) {
        // trim drops every char at or below U+0020, so control characters alone also count as
        // blank.
        return value == null || value.trim().isEmpty();
    }
}
