/*
 * Builds connected database Context objects, either without a server URL or against a given one.
 * Both paths share the same credential steps: the username gets the tenant separator appended,
 * password and role are set only when non-null, the server hostname is stored as custom data, and
 * connect() runs last. For an https URL ending in the fixed suffix, the URL variant first
 * authenticates over HTTP through CASHelper. It then copies the resulting cookies and the
 * JSESSIONID value into the context's session. Checked failures are rethrown as RuntimeException.
 */
package com.ds.apollo.er.crawler.db;

import com.ds.apollo.er.crawler.ERCrawlerConstants;
import com.ds.apollo.er.crawler.util.CASHelper;
import com.ds.apollo.er.crawler.util.URLHelper;
import com.matrixone.jdl.Cookie;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

public final class DatabaseContextFactory {

    private DatabaseContextFactory() {
    }

    /**
     * Null arguments are skipped rather than rejected, which leaves that field of the context
     * unset.
     */
    public static final Context make(String username, String password, String role) {
        final Context context;
        try {
            context = new Context("");
        } catch (MatrixException e) {
            throw new RuntimeException("Failed to create context: " + e.getMessage(), e);
        }

        if (username != null) {
            // The user name is sent with ERCrawlerConstants.Tenant.SEPARATOR appended, so a user u
            // becomes u followed by that separator.
            context.setUser(username + ERCrawlerConstants.Tenant.SEPARATOR);
        }

        if (password != null) {
            context.setPassword(password);
        }

        if (role != null) {
            context.setRole(role);
        }

        setEnoviaServerName(context, URLHelper.getHostname(""));

        // Make the session id unique to this crawler instance
        String sessionId = context.getSession().getSessionId();
        // Appending a nanosecond timestamp keeps session ids apart between contexts built in the
        // same process; for example, base id S becomes S:er-crawler: followed by the nanoTime
        // value.
        sessionId += ":er-crawler:" + System.nanoTime();
        context.setSessionId(sessionId);

        try {
            context.connect();
        } catch (MatrixException e) {
            throw new RuntimeException("An error happened while connecting context: " + e.getMessage(), e);
        }
        return context;
    }

    public static final Context make(String enoviaServerURL, String username, String password, String role) {
        // CAS login happens only for URLs that both start with https and end with the fixed
        // suffix. An http URL, or one with a trailing slash, skips it and connects with the
        // credentials alone.
        boolean isCASRequired = enoviaServerURL.startsWith("https") && enoviaServerURL.endsWith("3DSpace");

        final URL url;
        try {
            url = new URL(enoviaServerURL);
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }

        final CookieStore cookieStore = new BasicCookieStore();
        if (isCASRequired) {
            // Redirect handling is off so the servlet's 302 can be read instead of followed. The
            // shared cookie store collects cookies from both requests and is still readable after
            // the client closes.
            try (CloseableHttpClient client = HttpClientBuilder.create().setDefaultRequestConfig(ERCrawlerConstants.REQUEST_CONFIG_ONE_MINUTE_TIMEOUT).disableRedirectHandling().setDefaultCookieStore(cookieStore).build()) {
                final String redirectURL;
                try (CloseableHttpResponse response = client.execute(new HttpGet(url.toExternalForm() + "/servlet/MatrixXMLServlet"))) {
                    if (HttpStatus.SC_MOVED_TEMPORARILY != response.getStatusLine().getStatusCode()) {
                        throw new RuntimeException("Unexpected status code returned from CAS request '" + response.getStatusLine().getStatusCode() + "': " + response.getStatusLine().getReasonPhrase());
                    }

                    // Headers are flattened into single-value lists; if a name repeats, the later
                    // header overwrites the earlier one.
                    final Map<String, List<String>> responseHeaders = new HashMap<>();
                    for (Header responseHeader : response.getAllHeaders()) {
                        responseHeaders.put(responseHeader.getName(), Collections.singletonList(responseHeader.getValue()));
                    }

                    // CASHelper.authenticate turns the 302 headers plus the credentials into the
                    // URL to request next.
                    redirectURL = CASHelper.authenticate(HttpStatus.SC_MOVED_TEMPORARILY, responseHeaders, username, password);
                }

                try (CloseableHttpResponse redirectResponse = client.execute(new HttpGet(redirectURL))) {
                    // Only a 200 from the redirect target counts as success; any other status
                    // aborts the whole call.
                    if (HttpStatus.SC_OK != redirectResponse.getStatusLine().getStatusCode()) {
                        throw new RuntimeException("Unexpected status code '" + redirectResponse.getStatusLine().getStatusCode() + "': " + redirectResponse.getStatusLine().getReasonPhrase());
                    }
                }
            } catch (RuntimeException | IOException e) {
                // RuntimeException is caught here as well, so the status errors thrown above reach
                // the caller wrapped in this CAS message.
                throw new RuntimeException("An error happened while authenticating to CAS: " + e.getMessage(), e);
            }
        }

        // Without CAS the cookie store is empty. The array then has length zero and
        // jnbridgeSessionId stays null, so the session block below is skipped.
        String jnbridgeSessionId = null;
        final Cookie[] jdlCookies = new Cookie[cookieStore.getCookies().size()];
        for (int i = 0; i < jdlCookies.length; i++) {
            org.apache.http.cookie.Cookie cookie = cookieStore.getCookies().get(i);
            jdlCookies[i] = new Cookie(cookie.getDomain(), cookie.getName(), cookie.getValue(), cookie.getPath(), cookie.getExpiryDate(), cookie.isSecure());
            // The name match ignores case; if several JSESSIONID cookies exist, the last one in
            // store order wins.
            if (cookie.getName().equalsIgnoreCase("JSESSIONID")) {
                jnbridgeSessionId = cookie.getValue();
            }
        }

        final Context context;
        try {
            context = new Context(url.toExternalForm());
        } catch (MatrixException e) {
            throw new RuntimeException("Failed to create MQL context [enoviaServerURL='" + url.toExternalForm() + "']");
        }

        // The session receives the servlet session id, the credentials and the copied cookies with
        // cookie management on, carrying over the state obtained during CAS login.
        if (jnbridgeSessionId != null) {
            context.setSessionId(jnbridgeSessionId);

            if (username != null) {
                context.getSession().setUserName(username);
            }

            if (password != null) {
                context.getSession().setPassword(password);
            }

            if (role != null) {
                context.getSession().setRole(role);
            }

            try {
                context.getSession().setCookies(jdlCookies);
                context.getSession().setCookieManagement(true);
            } catch (Exception e) {
                throw new RuntimeException("An error happened while setting session cookies: " + e.getMessage(), e);
            }
        }

        // Credentials are also set on the context itself, as in the URL-less variant, whether or
        // not CAS ran.
        if (username != null) {
            context.setUser(username + ERCrawlerConstants.Tenant.SEPARATOR);
        }

        if (password != null) {
            context.setPassword(password);
        }

        if (role != null) {
            context.setRole(role);
        }

        setEnoviaServerName(context, URLHelper.getHostname(enoviaServerURL));

        try {
            context.connect();
        } catch (MatrixException e) {
            throw new RuntimeException("An error happened while connecting to '" + url.toExternalForm() + "': " + e.getMessage(), e);
        }
        return context;
    }

    /**
     * Wraps the checked MatrixException from setCustomData in a RuntimeException, like the rest of
     * this factory.
     */
    private static void setEnoviaServerName(Context context, String enoviaServerName) {
        try {
            context.setCustomData(ERCrawlerConstants.DatabaseContext.CUSTOM_DATA_ENOVIA_SERVER_NAME_KEY, enoviaServerName);
        } catch (MatrixException e) {
            throw new RuntimeException("An error happened while setting custom data to the context: " + e.getMessage(), e);
        }
    }
}
