/*
 * Raises and lowers User Agent privileges on a Matrix Context by calling, through reflection, the
 * static pushContext and popContext methods of a class loaded by name. The class is looked up once
 * and cached in a volatile field, so it is only needed at run time. Any lookup or invocation
 * failure surfaces as a RuntimeException carrying the cause's message.
 */
package com.ds.apollo.er.crawler.db.tenant;

import java.util.Objects;

import matrix.db.Context;

/**
 * Helper to handle User Agent authorizations while running ER Crawler queries.
 */
class UserAgentAuthHelper {

    private static final String UA_CONTEXT_UTIL_CLASS_NAME = "com.matrixone.apps.domain.util.ContextUtil";

    private static volatile Class<?> UA_CONTEXT_UTIL_CLASS = null;

    private UserAgentAuthHelper() {
        // Static helper
    }

    public static void popPrivileges(Context context) {
        Objects.requireNonNull(context, "context");
        try {
            // The first argument to invoke is ignored because the target method is static.
            getOrCreateUAContextUtilClass()
                    .getMethod("popContext", Context.class)
                    .invoke(Context.class, context);
        } catch (Exception e) {
            throw new RuntimeException(
                    "An error happened while poping UA privileges: " + e.getMessage(), e);
        }
    }

    public static void pushPrivileges(Context context) {
        Objects.requireNonNull(context, "context");
        try {
            getOrCreateUAContextUtilClass()
                    .getMethod("pushContext", Context.class)
                    .invoke(Context.class, context);
        } catch (Exception e) {
            throw new RuntimeException(
                    "An error happened while pushing UA privileges: " + e.getMessage(), e);
        }
    }

    private static final Class<?> getOrCreateUAContextUtilClass() throws ClassNotFoundException {
        Class<?> clazz = UA_CONTEXT_UTIL_CLASS;
        // Double-checked locking: once the class is loaded, the volatile read skips the lock. A
        // failed Class.forName leaves the field null, so the next call tries the lookup again.
        if (clazz == null) {
            synchronized (UserAgentAuthHelper.class) {
                clazz = UA_CONTEXT_UTIL_CLASS;
                if (clazz == null) {
                    clazz = Class.forName(UA_CONTEXT_UTIL_CLASS_NAME);
                    UA_CONTEXT_UTIL_CLASS = clazz;
                }
            }
        }
        return clazz;
    }

}
