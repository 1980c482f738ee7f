/*
 * Tests tenant administration, the reading of tenant states and the counting of crawlable items,
 * all through TenantHelper, TenantStateFactory and TenantStatsFactory. Before each test, fresh
 * sample data is loaded and a new thread-local context cache is opened, and that cache is closed
 * after the test. Because of this, tenants created, disabled or deleted in one test do not carry
 * over into the next. The global tenant's context is used for system-wide environment variables
 * and for reading tenant states.
 */
package com.ds.apollo.er.crawler.db.tenant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ds.apollo.er.crawler.ERCrawlerConstants;
import com.ds.apollo.er.crawler.StandInServer;
import com.ds.apollo.er.crawler.data.RecordKind;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TenantsTest {

    /**
     * Name of the global tenant, used both as a cache key and as a member of the expected tenant
     * sets.
     */
    private static final String GLOBAL = ERCrawlerConstants.GLOBAL_TENANT;

    private TenantDatabaseContextsTLCache contexts;

    /**
     * Runs before each test rather than once per class, because administersTenants changes the
     * tenant list.
     */
    @BeforeEach
    void connect() {
        StandInServer.useFreshSampleData();
        contexts = new TenantDatabaseContextsTLCache(StandInServer.localContextFactory());
    }

    /**
     * Closes every context that the test's cache handed out.
     */
    @AfterEach
    void close() throws Exception {
        contexts.close();
    }

    @Test
    void administersTenants() throws Exception {
        final TenantDatabaseContext global = contexts.getTenantDatabaseContext(GLOBAL);
        // Before the test creates any tenant, breakout is off in the sample data.
        assertFalse(global.getBooleanEnvironmentVariable("MX_ALLOW_TENANT_BREAKOUT"));

        // Creating an active tenant also turns on the two system variables checked next.
        TenantHelper.createActiveTenant(contexts, "T3");
        assertTrue(global.getBooleanEnvironmentVariable("MX_IS_MULTI_TENANT_SYSTEM"));
        assertTrue(global.getBooleanEnvironmentVariable("MX_ALLOW_TENANT_BREAKOUT"));
        // The filter is a wildcard over tenant names: T* matches T1 and T3, but not T2, which is
        // inactive, and not the global tenant.
        assertEquals(Set.of("T1", "T3"), TenantHelper.listActiveTenantsFromFilter(contexts, "T*"));
        // The __active_tenants__ filter lists every active tenant, the global one included.
        assertEquals(Set.of("T1", "T3", GLOBAL), TenantHelper.listActiveTenantsFromFilter(contexts, "__active_tenants__"));

        TenantHelper.disableTenant(contexts, "T3");
        // Disabling hides T3 from the active listing while the plain listing still shows it;
        // enabling brings it back.
        assertEquals(Set.of(), TenantHelper.listActiveTenantsFromFilter(contexts, "T3"));
        assertEquals(Set.of("T3"), TenantHelper.listTenantsFromFilter(contexts, "T3"));
        TenantHelper.enableTenant(contexts, "T3");
        assertEquals(Set.of("T3"), TenantHelper.listActiveTenantsFromFilter(contexts, "T3"));

        // A marker shows up as a program in T3's context and not in the global one, and creating
        // the same marker twice throws.
        TenantHelper.createTenantMarker(contexts, "T3", "FTSFullIndexationNotification");
        assertEquals("FTSFullIndexationNotification", contexts.getTenantDatabaseContext("T3").runMQLCommand("list program $1", "*"));
        assertEquals("", global.runMQLCommand("list program $1", "*"));
        assertThrows(Exception.class, () -> TenantHelper.createTenantMarker(contexts, "T3", "FTSFullIndexationNotification"));
        TenantHelper.deleteTenantMarker(contexts, "T3", "FTSFullIndexationNotification");
        assertEquals("", contexts.getTenantDatabaseContext("T3").runMQLCommand("list program $1", "*"));

        // Deleting a tenant removes it even from the plain listing.
        TenantHelper.deleteTenant(contexts, "T3");
        assertEquals(Set.of(), TenantHelper.listTenantsFromFilter(contexts, "T3"));

        // Administration calls on the global tenant are refused with an "illegal tenant id"
        // message.
        final RuntimeException globalRefused = assertThrows(RuntimeException.class, () -> TenantHelper.disableTenant(contexts, GLOBAL));
        assertTrue(globalRefused.getMessage().startsWith("illegal tenant id"), globalRefused.getMessage());
    }

    @Test
    void readsTheTenantStatesWithTheirEventMonitors() throws Exception {
        final TenantDatabaseContext global = contexts.getTenantDatabaseContext(GLOBAL);
        // States are read from the global context and keyed by name, and the inactive T2 is still
        // listed.
        final Map<String, TenantState> states = byName(TenantStateFactory.make(global));
        assertEquals(Set.of("T1", "T2", GLOBAL), states.keySet());
        assertTrue(states.get("T1").isActive());
        assertFalse(states.get("T2").isActive());
        assertTrue(states.get(GLOBAL).isActive());
        assertFalse(states.get("T1").getOptionalEventMonitorState().isPresent());

        // Naming an event monitor adds its state only to the tenants that have one, T1 and the
        // global tenant, each with its own event count; T2 has none.
        final Map<String, TenantState> monitored = byName(TenantStateFactory.make(global, "ERCrawler"));
        final TenantEventMonitorState t1 = monitored.get("T1").getOptionalEventMonitorState().get();
        assertEquals(3, t1.getNbEvents());
        assertTrue(t1.hasInitializedCrawl());
        assertFalse(monitored.get("T2").getOptionalEventMonitorState().isPresent());
        final TenantEventMonitorState globalState = monitored.get(GLOBAL).getOptionalEventMonitorState().get();
        assertEquals(5, globalState.getNbEvents());
        assertFalse(globalState.hasInitializedCrawl());

        // Tenant states can be read only from the global context; a tenant's own context throws
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> TenantStateFactory.make(contexts.getTenantDatabaseContext("T1")));
    }

    @Test
    void countsTheCrawlableItems() {
        // The counts are per record kind, for the tenant of the given context.
        final TenantStats t1 = TenantStatsFactory.make(contexts.getTenantDatabaseContext("T1"));
        assertEquals("T1", t1.getTenant());
        // Enabled vaults only: 2 global objects and 1 of T1's vault; the disabled vault's 10 are left out.
        assertEquals(3, t1.getCrawlableItemCount(RecordKind.BUSINESS_OBJECT));
        assertEquals(1, t1.getCrawlableItemCount(RecordKind.CONNECTION));
        assertEquals(1, t1.getCrawlableItemCount(RecordKind.PATH));
        assertEquals(3, t1.getCrawlableItemCount(RecordKind.BUSINESS_OBJECT_TYPE));
        assertEquals(3, t1.getCrawlableItemCount(RecordKind.ATTRIBUTE));
        assertEquals(1, t1.getCrawlableItemCount(RecordKind.PATH_TYPE));
        // A kind with no count, here INTERFACE, throws NoSuchElementException instead of returning
        // 0.
        assertThrows(NoSuchElementException.class, () -> t1.getCrawlableItemCount(RecordKind.INTERFACE));

        final TenantStats global = TenantStatsFactory.make(contexts.getTenantDatabaseContext(GLOBAL));
        assertEquals(2, global.getCrawlableItemCount(RecordKind.BUSINESS_OBJECT));
        // The global tenant sees no paths, while T1 counts one.
        assertEquals(0, global.getCrawlableItemCount(RecordKind.PATH));
        assertEquals(2, global.getCrawlableItemCount(RecordKind.BUSINESS_OBJECT_TYPE));
        // 17 record kinds carry a count.
        assertEquals(17, global.getCrawlableItemCountTypes().size());
    }

    /**
     * Collectors.toMap throws IllegalStateException on a duplicate name, so each tenant may appear
     * only once in the list.
     */
    private static Map<String, TenantState> byName(final List<TenantState> states) {
        return states.stream().collect(Collectors.toMap(TenantState::getName, Function.identity()));
    }
}
