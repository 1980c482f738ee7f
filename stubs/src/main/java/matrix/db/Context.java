// Stand-in for the PLM server's client API (see README): a context, i.e. a user's connection to the server,
// set on one tenant. Local ("") and remote URLs both reach the stand-in data of this JVM.
package matrix.db;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import matrix.util.MatrixException;

public class Context {

    /** Separates a user name from its tenant: "name@@tenant". */
    private static final String TENANT_SEPARATOR = "@@";

    private final String url;
    private final Session session = new Session();
    private final ServerInterface serverInterface = new ServerInterface(this);
    private final Map<String, String> customData = new HashMap<>();
    private final Deque<String> pushedUsers = new ArrayDeque<>();
    private String user;
    private String tenant = "";
    private String password;
    private String role;
    private String vault;
    private StandInDatabase database;

    public Context(String url) throws MatrixException {
        this.url = url;
    }

    /** @param user a user name, or "name@@tenant" ("name@@" for the global tenant) */
    public void setUser(String user) {
        final int separator = user.indexOf(TENANT_SEPARATOR);
        this.user = separator < 0 ? user : user.substring(0, separator);
        this.tenant = separator < 0 ? tenant : user.substring(separator + TENANT_SEPARATOR.length());
    }

    public String getUser() {
        return user;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public Session getSession() {
        return session;
    }

    public void setSessionId(String sessionId) {
        session.setSessionId(sessionId);
    }

    public ServerInterface getInterface() {
        return serverInterface;
    }

    public void setCustomData(String key, String value) throws MatrixException {
        customData.put(key, value);
    }

    public String getCustomData(String key) {
        return customData.get(key);
    }

    /** @return the tenant of this context, "" for the global one */
    public String getTenant() {
        return tenant;
    }

    public Vault getVault() {
        return vault == null ? null : new Vault(vault);
    }

    /**
     * Opens the stand-in data; a user must give the password the data holds for it. With no user
     * (UserAgent authentication) the context connects as nobody until it is pushed.
     */
    public void connect() throws MatrixException {
        final StandInDatabase opened = StandInDatabase.open();
        if (user != null) {
            opened.checkPassword(user, password);
        }
        opened.checkTenant(tenant);
        database = opened;
    }

    public void close() {
        database = null;
    }

    /** Sets this context on the tenant of the given "name@@tenant" user. */
    public void resetContext(String user, String password, String vault) throws MatrixException {
        getStandInDatabase().checkTenant(user.contains(TENANT_SEPARATOR)
                ? user.substring(user.indexOf(TENANT_SEPARATOR) + TENANT_SEPARATOR.length()) : "");
        setUser(user);
        this.password = password;
        this.vault = vault;
    }

    /** Acts as the given user until {@link #popUser()}. */
    public void pushUser(String pushedUser) {
        pushedUsers.push(user == null ? "" : user);
        user = pushedUser;
    }

    public void popUser() {
        final String previous = pushedUsers.pop();
        user = previous.isEmpty() ? null : previous;
    }

    /** @return the data this connected context reaches */
    public StandInDatabase getStandInDatabase() throws MatrixException {
        if (database == null) {
            throw new MatrixException("Context is not connected to '" + url + "'");
        }
        return database;
    }
}
