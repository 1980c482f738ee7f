// Stand-in for the PLM server's client API (see README): the version of this stand-in API.
package matrix.util;

public final class Version {

    private Version() {
    }

    public static String getVersionString() {
        return "3DEXPERIENCE R2024x (stand-in)";
    }
}
