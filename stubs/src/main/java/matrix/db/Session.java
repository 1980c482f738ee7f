// Stand-in for the PLM server's client API (see README): the session of a context.
package matrix.db;

import com.matrixone.jdl.Cookie;
import com.matrixone.jdl.bosSelectDataLoader;

import java.util.concurrent.atomic.AtomicLong;

public class Session {

    private static final AtomicLong SESSION_COUNTER = new AtomicLong();

    private String sessionId = "session-" + SESSION_COUNTER.incrementAndGet();
    private String userName;
    private String password;
    private String role;
    private Cookie[] cookies = new Cookie[0];
    private boolean cookieManagement;

    public String getSessionId() {
        return sessionId;
    }

    void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public Cookie[] getCookies() {
        return cookies.clone();
    }

    public void setCookies(Cookie[] cookies) {
        this.cookies = cookies.clone();
    }

    public void setCookieManagement(boolean cookieManagement) {
        this.cookieManagement = cookieManagement;
    }

    /** Ends the iteration of a loader: the stand-in loads at once, so there is nothing to end. */
    public void freeIterator(bosSelectDataLoader loader) {
    }
}
