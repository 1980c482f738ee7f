// Stand-in for the PLM server's client API (see README): the names of the object event codes.
package matrix.db;

public final class ObjectEvent {

    private static final String[] EVENT_TYPES = { null, "create", "delete", "modify", "change name", "change type",
            "change owner", "change policy", "change vault", "connect", "disconnect", "checkin", "checkout", "lock",
            "unlock", "add interface", "remove interface", "revise", "copy", "add ownership", "remove ownership" };

    private ObjectEvent() {
    }

    /** @throws IllegalArgumentException for a code with no event */
    public static String getEventType(int code) {
        if (code <= 0 || code >= EVENT_TYPES.length) {
            throw new IllegalArgumentException("Unknown event code " + code);
        }
        return EVENT_TYPES[code];
    }
}
