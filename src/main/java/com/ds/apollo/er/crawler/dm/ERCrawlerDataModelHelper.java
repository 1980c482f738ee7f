/*
 * Static helpers that build fully qualified class names and wrap names in backquotes or unwrap
 * them.
 */
package com.ds.apollo.er.crawler.dm;

import com.ds.apollo.er.crawler.util.NameSanitizer;

public class ERCrawlerDataModelHelper {

    private ERCrawlerDataModelHelper() {
    }


    /**
     * Example: package "er" and class "File" give "er.`File`"; only the class part is quoted.
     */
    public static final String getFullyQualifiedClassName(final String packageName, final String className) {
        return packageName + "." + sanitizeClassName(className);
    }

    public static final String sanitizeAttributeName(final String attributeName) {
        return '`' + attributeName + '`';
    }

    public static final String unsanitizeAttributeName(final String attributeName) {
        return unsanitizeBackquotedString(attributeName);
    }

    public static final String sanitizeClassName(final String className) {
        return '`' + className + '`';
    }

    public static final String sanitizeFragmentName(final String fragmentName) {
    	return NameSanitizer.sanitize(fragmentName);
    }

    private static final String unsanitizeBackquotedString(final String str) {
        int firstIndex = str.indexOf('`');
        int lastIndex = str.lastIndexOf('`');

        // Strips only an outer pair: "`a`" gives "a" and "``" gives "", while "`", "`a" and "a`b`"
        // come back unchanged.
        if (firstIndex != 0 || lastIndex <= firstIndex || lastIndex != str.length() - 1) {
            // Not a backquoted string
            return str;
        }

        return str.substring(1, str.length() - 1);
    }

}
