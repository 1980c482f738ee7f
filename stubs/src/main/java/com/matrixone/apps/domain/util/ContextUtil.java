// Stand-in for the PLM server's client API (see README): raises a context to the User Agent and back.
package com.matrixone.apps.domain.util;

import matrix.db.Context;

public final class ContextUtil {

    private ContextUtil() {
    }

    public static void pushContext(Context context) {
        context.pushUser("User Agent");
    }

    public static void popContext(Context context) {
        context.popUser();
    }
}
