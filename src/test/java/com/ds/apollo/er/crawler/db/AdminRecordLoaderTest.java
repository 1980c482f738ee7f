/*
 * Loads administrative records from the global tenant through one context that is opened once
 * before all tests and closed after them. The tests cover loading a fixed set of names in pages
 * through a callback, loading by a name pattern with dates written in UTC, keeping only the
 * path-type ends the server names, and refusing record kinds that the loader cannot query.
 */
package com.ds.apollo.er.crawler.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ds.apollo.er.crawler.ERCrawlerConstants;
import com.ds.apollo.er.crawler.StandInServer;
import com.ds.apollo.er.crawler.data.AdminRecordHelper;
import com.ds.apollo.er.crawler.data.Record;
import com.ds.apollo.er.crawler.data.RecordKind;
import com.ds.apollo.er.crawler.db.tenant.TenantDatabaseContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AdminRecordLoaderTest {

    private static TenantDatabaseContext context;

    @BeforeAll
    static void connect() {
        StandInServer.useFreshSampleData();
        // Sample data is reset first, so this class sees the same records whatever other classes
        // wrote.
        context = StandInServer.localContextFactory().makeContext(ERCrawlerConstants.GLOBAL_TENANT);
    }

    @AfterAll
    static void close() throws Exception {
        context.close();
    }

    @Test
    void loadsOwnedRecordsByNameAcrossPages() throws Exception {
        // A page size of 1 makes the loader call the callback once for each record.
        final AdminRecordLoader loader = new AdminRecordLoader.Builder().withSelectStmts("name", "owner", "type").withPageSize(1)
                .build(RecordKind.ATTRIBUTE);
        final List<Integer> pageSizes = new ArrayList<>();
        final List<Record> records = new ArrayList<>();
        // LinkedHashSet keeps the requested order. One of the names, Part.Weight, is qualified by
        // its owner.
        final int count = loader.load(context, new LinkedHashSet<>(Arrays.asList("Weight", "Part.Weight", "Material")), Optional.empty(),
                page -> {
                    pageSizes.add(page.size());
                    records.addAll(page);
                });

        // "Weight" lists both attributes of that name: the owner predicate keeps the one that has no owner.
        assertEquals(3, count);
        // Three records at one record per page give three pages of size one.
        assertEquals(Arrays.asList(1, 1, 1), pageSizes);
        // Keying by queryable identifier, which is owner.name for an owned attribute, keeps the
        // two attributes named Weight apart.
        final Map<String, Record> byIdentifier = records.stream()
                .collect(Collectors.toMap(AdminRecordHelper::getQueryableIdentifier, Function.identity()));
        assertEquals("string", byIdentifier.get("Weight").getAttributeValue("type"));
        assertEquals("real", byIdentifier.get("Part.Weight").getAttributeValue("type"));
    }

    @Test
    void loadsRecordsByQueryWithDatesInUTC() throws Exception {
        // Selecting history gives the derived _history_time values, and the output formatter
        // writes every date as an ISO instant ending in Z.
        final List<Record> types = new AdminRecordLoader.Builder().withSelectStmts("name", "modified", "history", "immediateattribute[].type")
                .withOutputDateTimeFormatter(ERCrawlerConstants.INDEX_DEFAULT_DATE_TIME_FORMATTER).build(RecordKind.BUSINESS_OBJECT_TYPE)
                .load(context, "Part,Mech*", (String) null);

        // The comma-separated pattern Part,Mech* gives Part and then Mechanical Part, in that
        // order.
        assertEquals(Arrays.asList("Part", "Mechanical Part"), types.stream().map(Record::getId).collect(Collectors.toList()));
        final Record part = types.get(0);
        assertEquals("2024-01-03T10:30:00Z", part.getAttributeValue("modified"));
        assertEquals(Arrays.asList("2024-01-02T09:00:00Z", "2024-01-03T10:30:00Z"), part.getAttributeValues("_history_time"));
        // The empty brackets in the select expand into one attribute for each named item, here
        // Weight.
        assertEquals("real", part.getAttributeValue("immediateattribute[Weight].type"));
        // A type with no modified value gives null.
        assertNull(types.get(1).getAttributeValue("modified"));

        final List<String> names = new AdminRecordLoader.Builder().withSelectStmt("name").build(RecordKind.PERSON).load(context, "*", (String) null)
                .stream().map(Record::getId).collect(Collectors.toList());
        // Person names that contain a space come back whole.
        assertEquals(Arrays.asList("creator", "Test Everything"), names);
    }

    @Test
    void keepsOnlyThePathTypeEndsThatTheServerNames() throws Exception {
        final Record semantic = new AdminRecordLoader.Builder().withSelectStmts(ERCrawlerConstants.Crawler.BOGUS_PATHTYPE_SELECT_STMTS)
                .withSelectStmts("name", "fromtype[].id", "torel[].id").build(RecordKind.PATH_TYPE).load(context, "*", (String) null).get(0);

        // Ends that the server names are kept: the Part end has its id, while the Document end
        // gives null.
        assertEquals("t-part", semantic.getAttributeValue("fromtype[Part].id"));
        assertNull(semantic.getAttributeValue("fromtype[Document].id"));
        assertEquals("r-ebom", semantic.getAttributeValue("torel[EBOM].id"));
    }

    @Test
    void refusesKindsThatAreNotQueryableAdminKinds() {
        // Business objects and units are not queryable admin kinds, so building a loader for them
        // fails at once.
        assertThrows(IllegalArgumentException.class, () -> new AdminRecordLoader.Builder().build(RecordKind.BUSINESS_OBJECT));
        assertThrows(IllegalArgumentException.class, () -> new AdminRecordLoader.Builder().build(RecordKind.UNIT));
    }
}
