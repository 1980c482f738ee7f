/*
 * Tests the per-tenant database context: running MQL with bound arguments, streaming output line
 * by line, environment variables, the user-agent privilege path and connection failures. It also
 * tests the thread-local caches, which hand out one context per thread and tenant and close them
 * all together. The sample data is loaded once for the class, so every test reads the same types
 * and tenants. The expiry test builds caches with explicit trailing arguments and sleeps between
 * calls to see which cache replaces its entry.
 */
package com.ds.apollo.er.crawler.db.tenant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ds.apollo.er.crawler.ERCrawlerConstants;
import com.ds.apollo.er.crawler.ERCrawlerConstants.Crawler;
import com.ds.apollo.er.crawler.StandInServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import matrix.util.MatrixException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TenantDatabaseContextTest {

    /**
     * Runs once before all tests of this class, so they share a single load of the sample data
     * rather than each reloading it.
     */
    @BeforeAll
    static void useSampleData() {
        StandInServer.useFreshSampleData();
    }

    @Test
    void runsMQLOnATenantWithExplicitCredentials() throws Exception {
        // The try-with-resources block closes the context even when an assertion inside fails.
        try (TenantDatabaseContext context = StandInServer.localContextFactory().makeContext("T1")) {
            assertEquals("T1", context.getTenant());
            // A context from localContextFactory() signs in with explicit credentials, not through
            // the user-agent path tested below.
            assertFalse(context.usesUserAgentAuth());
            // $1 is bound to the argument "Doc*", so of the sample types only Document matches.
            assertEquals("Document", context.runMQLCommand("list type $1", "Doc*"));
            assertEquals("yyyy/MM/dd HH:mm:ss", context.getDatabaseDateFormat().toPattern());

            final List<String> lines = new ArrayList<>();
            // The stream variant hands each output line to the consumer, so the wildcard yields
            // the three sample types in listing order.
            context.runMQLCommandStream("list type $1", Arrays.asList("*"), lines::add);
            assertEquals(Arrays.asList("Part", "Mechanical Part", "Document"), lines);

            context.setEnvironmentVariable("ER_CRAWLER_TEST", "true");
            assertTrue(context.getBooleanEnvironmentVariable("ER_CRAWLER_TEST"));
            // A variable that was never set reads as false instead of throwing.
            assertFalse(context.getBooleanEnvironmentVariable("UNSET"));

            // The thrown MatrixException's message must contain the text of the failing command.
            final MatrixException failure = assertThrows(MatrixException.class, () -> context.runMQLCommand("list nothing"));
            assertTrue(failure.getMessage().contains("list nothing"), failure.getMessage());
        }
    }

    @Test
    void pushesAndPopsTheUserAgentPrivileges() throws Exception {
        // Given only a host, the factory takes the user-agent path, and the open context runs as
        // User Agent.
        final TenantDatabaseContext context = new TenantDatabaseContextFactory("localhost").makeContext("T1");
        assertTrue(context.usesUserAgentAuth());
        assertEquals("User Agent", context.getDatabaseContext().getUser());
        // With tenantonly, the wildcard lists only Document, unlike the three types listed by the
        // plain command above.
        assertEquals("Document", context.runMQLCommand("list type tenantonly $1", "*"));
        // The context is closed by hand rather than in try-with-resources so that it can still be
        // inspected: after close it has no user.
        context.close();
        assertNull(context.getDatabaseContext().getUser());
    }

    @Test
    void refusesAWrongPasswordAndAnUnknownTenant() {
        // The four-argument factory takes host, user, password and a last argument passed as null.
        // A wrong password fails inside makeContext with a RuntimeException whose message starts
        // with the connection error text.
        final RuntimeException wrongPassword = assertThrows(RuntimeException.class,
                () -> new TenantDatabaseContextFactory("localhost", StandInServer.USER, "wrong", null).makeContext("T1"));
        assertTrue(wrongPassword.getMessage().startsWith("An error happened while connecting context"), wrongPassword.getMessage());

        // An unknown tenant is refused too, and the message names the tenant.
        final RuntimeException unknownTenant = assertThrows(RuntimeException.class, () -> StandInServer.localContextFactory().makeContext("T9"));
        assertTrue(unknownTenant.getMessage().contains("T9"), unknownTenant.getMessage());
    }

    @Test
    void cachesOneContextPerThreadAndTenant() throws Exception {
        // Entries are keyed by thread and tenant, so the same thread asking for the same tenant
        // gets the same instance back.
        final TenantDatabaseContextsTLCache contexts = new TenantDatabaseContextsTLCache(StandInServer.localContextFactory());
        final TenantDatabaseContext t1 = contexts.getTenantDatabaseContext("T1");
        assertSame(t1, contexts.getTenantDatabaseContext("T1"));
        assertNotSame(t1, contexts.getTenantDatabaseContext(ERCrawlerConstants.GLOBAL_TENANT));
        // supplyAsync runs on a common-pool thread, which gets its own T1 context.
        assertNotSame(t1, CompletableFuture.supplyAsync(() -> contexts.getTenantDatabaseContext("T1")).get());
        // Closing the cache closes the contexts it handed out, so the earlier t1 can no longer run
        // MQL.
        contexts.close();
        assertThrows(MatrixException.class, () -> t1.runMQLCommand("list type $1", "*"));

        // The load cache pairs each context with the default selectable sets, and its plain getter
        // returns the context held by the cached load context.
        final TenantDatabaseLoadContextsTLCache loadContexts = new TenantDatabaseLoadContextsTLCache(StandInServer.localContextFactory(),
                Crawler.DEFAULT_SELECTABLE_SETS);
        final TenantDatabaseLoadContext loadContext = loadContexts.getTenantDatabaseLoadContext("T1");
        assertSame(loadContext, loadContexts.getTenantDatabaseLoadContext("T1"));
        assertSame(loadContext.getTenantDatabaseContext(), loadContexts.getTenantDatabaseContext("T1"));
        loadContexts.close();
        assertThrows(MatrixException.class, () -> loadContext.getTenantDatabaseContext().runMQLCommand("list type $1", "*"));
    }

    @Test
    void expiresCachedContextsAfterTheirTimeout() throws Exception {
        // The plain cache's last argument 1 and the load cache's 1000 are timeouts in different
        // units, as the check after the sleep shows.
        final TenantDatabaseContextsTLCache contexts = new TenantDatabaseContextsTLCache(StandInServer.localContextFactory(), 8, 1);
        final TenantDatabaseLoadContextsTLCache loadContexts = new TenantDatabaseLoadContextsTLCache(StandInServer.localContextFactory(),
                Crawler.DEFAULT_SELECTABLE_SETS, 8, 1000);
        final TenantDatabaseContext context = contexts.getTenantDatabaseContext("T1");
        final TenantDatabaseLoadContext loadContext = loadContexts.getTenantDatabaseLoadContext("T1");
        Thread.sleep(1500);
        // One minute has not passed; one thousand milliseconds have.
        assertSame(context, contexts.getTenantDatabaseContext("T1"));
        // Only the load context has outlived its timeout, so the next get builds a new instance.
        assertNotSame(loadContext, loadContexts.getTenantDatabaseLoadContext("T1"));
        contexts.close();
        loadContexts.close();
    }
}
