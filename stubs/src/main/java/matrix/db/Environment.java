// Stand-in for the PLM server's client API (see README): reads the server's settings (inivars).
package matrix.db;

import matrix.util.MatrixException;

public final class Environment {

    private Environment() {
    }

    /** @return the value of the setting, or null when it is unset or the context is not connected */
    public static String getEnv(Context context, String name) {
        try {
            return getValue(context, name);
        } catch (MatrixException e) {
            return null;
        }
    }

    public static String getValue(Context context, String name) throws MatrixException {
        return context.getStandInDatabase().getInivar(name);
    }
}
