/*
 * Signs in to a local CAS server over HTTPS and checks the database contexts and cookie handling
 * built on it. Before all tests, the JDK keytool creates a PKCS12 key pair for localhost. That key
 * store becomes the JVM-wide trust store so HTTPS calls accept the server's certificate, and the
 * CAS server starts on a free port over fresh sample data. It is stopped after all tests. The
 * tests cover a context signed in through CAS, direct and on-behalf logins and the cookies they
 * return, and a remote URL reached with no CAS round trip.
 */
package com.ds.apollo.er.crawler.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ds.apollo.crawler.config.CrawlConnectionsConfigurationFactory;
import com.ds.apollo.er.crawler.StandInServer;
import com.ds.apollo.er.crawler.config.CrawlConnectionsConfigurationHelper;
import com.ds.apollo.er.crawler.db.tenant.TenantDatabaseContext;
import com.ds.apollo.er.crawler.db.tenant.TenantDatabaseContextFactory;
import com.ds.apollo.er.crawler.util.CASHelper;
import com.matrixone.jdl.Cookie;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import matrix.db.Context;
import matrix.db.MQLCommand;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.cas.CasServer;

class CasSignInTest {

    private static final String KEYSTORE_PASSWORD = "changeit";

    @TempDir
    static Path dir;

    private static CasServer server;

    @BeforeAll
    static void startTheCasServerOverHttps() throws Exception {
        final Path keystore = dir.resolve("cas.p12");
        final Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "cas", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=localhost",
                "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", keystore.toString(),
                "-storepass", KEYSTORE_PASSWORD, "-keypass", KEYSTORE_PASSWORD).inheritIO().start();
        // A nonzero exit from keytool fails the setup before any trust store is set.
        assertEquals(0, keytool.waitFor());
        // These system properties make the key store the default trust store for the JVM's SSL.
        // The default SSL context reads them when it is first created, so they are set before any
        // HTTPS connection.
        System.setProperty("javax.net.ssl.trustStore", keystore.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", KEYSTORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

        // Port 0 lets the server choose a free port; the tests read the resulting addresses
        // through getWebAppUrl and getCasUrl.
        server = CasServer.start(0, StandInServer.useFreshSampleData(), keystore, KEYSTORE_PASSWORD.toCharArray());
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    private static Set<String> names(final List<org.apache.http.cookie.Cookie> cookies) {
        return cookies.stream().map(org.apache.http.cookie.Cookie::getName).collect(Collectors.toSet());
    }

    @Test
    void connectsAContextThroughCas() {
        // The factory signs in through CAS at this URL, and the session it returns carries the
        // application's JSESSIONID cookie and no other.
        final Context context = DatabaseContextFactory.make(server.getWebAppUrl(), StandInServer.USER, StandInServer.PASSWORD, null);
        final String sessionId = context.getSession().getSessionId();
        assertTrue(sessionId.startsWith("JS-"), sessionId);
        assertEquals(Arrays.asList("JSESSIONID"), Arrays.stream(context.getSession().getCookies()).map(Cookie::getName).collect(Collectors.toList()));
        // The signed-in context can run MQL commands.
        assertTrue(new MQLCommand().executeCommand(context, "list tenant $1", Arrays.asList("T1")));
        context.close();
        // A user name with a space reaches CAS as it is written, encoded once by the form.
        DatabaseContextFactory.make(server.getWebAppUrl(), "Test Everything", "test-secret", null).close();

        // A wrong password surfaces as a RuntimeException whose message starts with the CAS
        // authentication prefix.
        final RuntimeException refused = assertThrows(RuntimeException.class,
                () -> DatabaseContextFactory.make(server.getWebAppUrl(), StandInServer.USER, "wrong", null));
        assertTrue(refused.getMessage().startsWith("An error happened while authenticating to CAS"), refused.getMessage());
    }

    @Test
    void signsInAndOutOnCas() throws Exception {
        // A direct login returns both the ticket-granting cookie CASTGC and the application
        // session cookie.
        final List<org.apache.http.cookie.Cookie> cookies = CASHelper.login(server.getCasUrl(), server.getWebAppUrl(), StandInServer.USER, StandInServer.PASSWORD);
        assertEquals(Set.of("CASTGC", "JSESSIONID"), names(cookies));
        // A direct login with a wrong password throws IOException, unlike the context factory,
        // which throws RuntimeException.
        assertThrows(IOException.class, () -> CASHelper.login(server.getCasUrl(), server.getWebAppUrl(), StandInServer.USER, "wrong"));
        assertEquals(Set.of("CASTGC", "JSESSIONID"), names(CASHelper.login(server.getCasUrl(), server.getWebAppUrl(), "Test Everything", "test-secret")));

        // A login on behalf of a user, made with service credentials, gives only the application
        // session cookie and no CASTGC.
        assertEquals(Set.of("JSESSIONID"), names(CASHelper.loginOnBehalf(server.getCasUrl(), server.getWebAppUrl(), StandInServer.USER, "er-crawler", "crawler-secret")));
        final RuntimeException badSecret = assertThrows(RuntimeException.class,
                () -> CASHelper.loginOnBehalf(server.getCasUrl(), server.getWebAppUrl(), StandInServer.USER, "er-crawler", "wrong"));
        // Wrong service credentials give a RuntimeException with exactly this message.
        assertEquals("Invalid service credentials", badSecret.getMessage());

        // Logout uses the cookies from the first direct login, which include CASTGC.
        CASHelper.logout(cookies, server.getCasUrl());
    }

    @Test
    void connectsToARemoteServerWithoutCas() throws Exception {
        // The port is bound and then released, so nothing listens on it.
        final int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // The JSON names a single remote server and a user; the configuration factory parses it,
        // and the helper returns that lone entry without pinging it.
        final String json = "{\"enoviaServerConfigurations\": [{\"remoteConfiguration\": {\"protocol\": \"http\", \"hostname\": \"localhost\", \"port\": "
                + closedPort + ", \"rootUri\": \"3DSpace\"}, \"user\": \"creator\"}]}";
        final String url = CrawlConnectionsConfigurationHelper.getEnoviaServerUrl(CrawlConnectionsConfigurationHelper.findNearestEnoviaServerConnection(
                CrawlConnectionsConfigurationFactory.make(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)))));
        assertEquals("http://localhost:" + closedPort + "/3DSpace", url);

        // Nothing listens there: the context connects with its credentials alone, with no CAS round trip.
        try (TenantDatabaseContext context = new TenantDatabaseContextFactory(url, StandInServer.USER, StandInServer.PASSWORD, null).makeContext("T1")) {
            assertEquals("Document", context.runMQLCommand("list type tenantonly $1", "*"));
            // The server name the context reports is the host part of the URL.
            assertEquals("localhost", context.getEnoviaServerName());
        }
    }
}
