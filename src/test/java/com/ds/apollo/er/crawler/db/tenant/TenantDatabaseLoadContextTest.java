/*
 * Tests how a tenant's load context fetches business objects and connections by id and type, and
 * how the raw select results become Records. A helper turns one row of a select result into a
 * Record: it reads dates with the database's own pattern and writes them in the index format, so
 * dates and history times come out as UTC instants. The test also covers loading without history,
 * a failed load of an unknown id, and a load attempted after close.
 */
package com.ds.apollo.er.crawler.db.tenant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ds.apollo.er.crawler.ERCrawlerConstants;
import com.ds.apollo.er.crawler.ERCrawlerConstants.Crawler;
import com.ds.apollo.er.crawler.StandInServer;
import com.ds.apollo.er.crawler.data.Record;
import com.ds.apollo.er.crawler.data.RecordDescription;
import com.ds.apollo.er.crawler.data.RecordKind;
import com.matrixone.jdl.bosSelectObjectsDataSt;

import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TenantDatabaseLoadContextTest {

    @BeforeAll
    static void useSampleData() {
        StandInServer.useFreshSampleData();
    }

    /**
     * Builds a Record from the row data.objects[index], read together with the shared
     * data.strings. The database date pattern is turned into a DateTimeFormatter for parsing, and
     * "tx" is passed as the second build argument.
     */
    private static Record record(final TenantDatabaseLoadContext loadContext, final bosSelectObjectsDataSt data, final int index, final RecordKind kind) {
        return new Record.Builder(DateTimeFormatter.ofPattern(loadContext.getDatabaseDateFormat().toPattern()), ERCrawlerConstants.INDEX_DEFAULT_DATE_TIME_FORMATTER)
                .withKeyValues(data.objects[index], data.strings).build(kind, "tx");
    }

    @Test
    void loadsBusinessObjectsAndConnectionsIntoRecords() throws Exception {
        // The load context is closed at the end by hand, not by try-with-resources, so the test
        // can check what a closed context does.
        final TenantDatabaseLoadContext loadContext = new TenantDatabaseLoadContext(StandInServer.localContextFactory().makeContext("T1"),
                Crawler.DEFAULT_SELECTABLE_SETS);

        // Two descriptions give two rows in request order: index 0 is b-1 and index 1 is b-2.
        final bosSelectObjectsDataSt objects = loadContext.loadBusinessObjects(
                Arrays.asList(new RecordDescription("b-1", "Part"), new RecordDescription("b-2", "Part")));
        final Record part = record(loadContext, objects, 0, RecordKind.BUSINESS_OBJECT);
        assertEquals("b-1", part.getId());
        assertEquals("B1PHYS", part.getAttributeValue("physicalid"));
        assertEquals("12.5", part.getAttributeValue("attribute[Weight].value"));
        // The database date is rewritten in the index format, as a UTC instant with a Z suffix.
        assertEquals("2024-03-04T11:30:00Z", part.getAttributeValue("modified"));
        // History is split into parallel multi-valued attributes, so the nth event pairs with the
        // nth time: create at 11:00, then modify at 11:30.
        assertEquals(Arrays.asList("create", "modify"), part.getAttributeValues("_history_event"));
        assertEquals(Arrays.asList("2024-03-04T11:00:00Z", "2024-03-04T11:30:00Z"), part.getAttributeValues("_history_time"));
        // Each state's details come as one JSON string keyed by the state name; here the state
        // Private is current and started at creation time.
        assertEquals("{\"current\":\"TRUE\",\"start\":\"2024-03-04T11:00:00Z\"}", part.getAttributeValue("_state_details[Private]"));
        final Record released = record(loadContext, objects, 1, RecordKind.BUSINESS_OBJECT);
        assertEquals("B2PHYS", released.getAttributeValue("physicalid"));
        // Multi-valued date attributes are converted value by value, and duplicate values are
        // kept.
        assertEquals(Arrays.asList("2024-03-05T07:00:00Z", "2024-03-05T07:00:00Z"), released.getAttributeValues("attribute[Inspection Dates].value"));
        // A history entry with no extra information gives the empty JSON object.
        assertEquals(Arrays.asList("{}"), released.getAttributeValues("_history_info"));

        // Passing false as the second argument skips history, so the history attributes are absent
        // while everything else loads as before.
        final Record withoutHistory = record(loadContext, loadContext.loadBusinessObjects(Collections.singletonList(new RecordDescription("b-1", "Part")), false),
                0, RecordKind.BUSINESS_OBJECT);
        assertNull(withoutHistory.getAttributeValue("_history_event"));
        assertEquals("B1PHYS", withoutHistory.getAttributeValue("physicalid"));

        final Record connection = record(loadContext, loadContext.loadConnections(Collections.singletonList(new RecordDescription("c-1", "EBOM"))),
                0, RecordKind.CONNECTION);
        // Connection selects reach the from end, whose physicalid is the one b-1 has.
        assertEquals("B1PHYS", connection.getAttributeValue("from.physicalid"));
        assertEquals(Arrays.asList("2024-03-05T08:00:00Z"), connection.getAttributeValues("_history_time"));

        // A single id the database does not know makes the whole load throw.
        assertThrows(Exception.class, () -> loadContext.loadBusinessObjects(Collections.singletonList(new RecordDescription("b-unknown", "Part"))));

        loadContext.close();
        // After close, a load fails instead of reopening the context; the test only checks that
        // the message contains "not".
        final Exception closed = assertThrows(Exception.class,
                () -> loadContext.loadConnections(Collections.singletonList(new RecordDescription("c-1", "EBOM"))));
        assertTrue(closed.getMessage().contains("not"), closed.getMessage());
    }
}
