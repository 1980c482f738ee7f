package com.ds.apollo.er.crawler.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ds.apollo.er.crawler.ERCrawlerConstants;

import java.time.format.DateTimeFormatter;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** The tests run in the Europe/Paris zone (see the build), so the UTC values are an hour behind in winter. */
class RecordTest {

    private static Record.Builder utcBuilder() {
        return new Record.Builder(DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss"), ERCrawlerConstants.INDEX_DEFAULT_DATE_TIME_FORMATTER);
    }

    @Test
    void buildsTheHistoryOfAnAdminRecordInUTC() {
        final Record type = utcBuilder().withKeyValue("name", "Part")
                .withKeyValue("history", "type:create user:creator date:2024/01/02 10:00:00 text:created\u0007"
                        + "type:modify user:admin date:2024/01/03 11:30:00 text:")
                .build(RecordKind.BUSINESS_OBJECT_TYPE, "tx-1");

        assertEquals("Part", type.getId());
        assertEquals(Arrays.asList("create", "modify"), type.getAttributeValues("_history_event"));
        assertEquals(Arrays.asList("creator", "admin"), type.getAttributeValues("_history_user"));
        assertEquals(Arrays.asList("2024-01-02T09:00:00Z", "2024-01-03T10:30:00Z"), type.getAttributeValues("_history_time"));
        assertEquals("{\"text\":\"created\"}", type.getAttributeValues("_history_info").get(0));
        assertEquals("tx-1", type.getAttributeValue("_crawl_transaction_id"));
    }

    @Test
    void buildsTheHistoryAndStateDetailsOfABusinessObject() {
        final Record part = utcBuilder().withKeyValue("id", "b-1").withKeyValue("type", "Part").withKeyValue("physicalid", "B1")
                .withKeyValue("history.event", "create\u0007modify\u0007grant")
                .withKeyValue("history.user", "user: creator\u0007user: admin\u0007user: admin")
                .withKeyValue("history.time", "time: 2024/03/04 12:00:00\u0007time: 2024/07/04 12:30:00\u0007time: 2024/07/04 12:31:00")
                .withKeyValue("history.state", "state: Private\u0007state: Frozen\u0007state: Frozen")
                .withKeyValue("history.description", "  revisioned from: P-000\u0007Weight: 12.5  was: 10.0\u0007grantee: Jane signature: Review access: read")
                .withKeyValue("state[Private].current", "FALSE").withKeyValue("state[Private].signature[Approve].signed", "TRUE")
                .withKeyValue("state[Frozen].current", "TRUE")
                .build(RecordKind.BUSINESS_OBJECT, (String) null);

        assertEquals(Arrays.asList("create", "modify", "grant"), part.getAttributeValues("_history_event"));
        assertEquals(Arrays.asList("creator", "admin", "admin"), part.getAttributeValues("_history_user"));
        assertEquals(Arrays.asList("Private", "Frozen", "Frozen"), part.getAttributeValues("_history_state"));
        assertEquals(Arrays.asList("2024-03-04T11:00:00Z", "2024-07-04T10:30:00Z", "2024-07-04T10:31:00Z"), part.getAttributeValues("_history_time"));
        assertEquals("{\"revisioned from\":\"P-000\"}", part.getAttributeValues("_history_info").get(0));
        assertTrue(part.getAttributeValues("_history_info").get(2).contains("\"grantee\":\"Jane\""), part.getAttributeValues("_history_info").get(2));
        assertEquals("{\"current\":\"FALSE\",\"signature[Approve].signed\":\"TRUE\"}", part.getAttributeValue("_state_details[Private]"));
        assertEquals("{\"current\":\"TRUE\"}", part.getAttributeValue("_state_details[Frozen]"));
        assertEquals(2, part.getAttributeNamesMatchingPattern("_state_details", ERCrawlerConstants.SelectablePattern._STATE_DETAILS_ARRAY_PATTERN).size());
    }

    @Test
    void buildsTheHistoryOfAConnection() {
        final Record connection = utcBuilder().withKeyValue("id", "c-1").withKeyValue("type", "EBOM").withKeyValue("physicalid", "C1")
                .withKeyValue("history", "create - user: creator  time: 2024/03/05 09:00:00  revisioned from: X\u0007disconnect - user: admin")
                .withKeyValue("history.user", "user: creator\u0007user: admin")
                .withKeyValue("history.time", "time: 2024/03/05 09:00:00\u0007time: 2024/03/06 09:00:00")
                .build(RecordKind.CONNECTION, (String) null);

        assertEquals(Arrays.asList("create", "disconnect"), connection.getAttributeValues("_history_event"));
        assertEquals(Arrays.asList("2024-03-05T08:00:00Z", "2024-03-06T08:00:00Z"), connection.getAttributeValues("_history_time"));
        assertEquals(Arrays.asList("{\"revisioned from\":\"X\"}", "{}"), connection.getAttributeValues("_history_info"));
    }

    @Test
    void refusesARecordWithoutItsMandatoryValues() {
        final RuntimeException noPhysicalId = assertThrows(RuntimeException.class,
                () -> new Record.Builder().withKeyValue("id", "b-1").withKeyValue("type", "Part").build(RecordKind.BUSINESS_OBJECT, (String) null));
        assertTrue(noPhysicalId.getMessage().contains("'physicalid'"), noPhysicalId.getMessage());

        final RuntimeException noOwner = assertThrows(RuntimeException.class,
                () -> new Record.Builder().withKeyValue("name", "kg").build(RecordKind.UNIT, (String) null));
        assertTrue(noOwner.getMessage().contains("'_owner_externalid'"), noOwner.getMessage());

        final RuntimeException noName = assertThrows(RuntimeException.class,
                () -> new Record.Builder().withKeyValue("id", "p-1").build(RecordKind.POLICY, (String) null));
        assertTrue(noName.getMessage().contains("'name'"), noName.getMessage());
    }

    @Test
    void createsExternalIdsAndQueryableIdentifiers() {
        final Record part = new Record.Builder().withKeyValue("id", "b-1").withKeyValue("type", "Part").withKeyValue("physicalid", "B1PHYS")
                .build(RecordKind.BUSINESS_OBJECT, (String) null);
        assertEquals("B1PHYS", RecordHelper.createExternalId(part));

        final Record path = new Record.Builder().withKeyValue("id", "pa-1").withKeyValue("type", "SemanticRelation").withKeyValue("type.owner", "VPLM")
                .withKeyValue("owner.physicalid", "B1PHYS").build(RecordKind.PATH, (String) null);
        assertEquals("B1PHYS:pa-1", RecordHelper.createExternalId(path));
        assertEquals("VPLM.SemanticRelation", path.getAttributeValue("type"));

        final Record unit = new Record.Builder().withKeyValue("name", "kg").withKeyValue("id", "u-kg").withKeyValue("_owner_externalid", "d-mass")
                .build(RecordKind.UNIT, (String) null);
        assertEquals("d-mass:u-kg", RecordHelper.createExternalId(unit));

        final Record owned = new Record.Builder().withKeyValue("name", "Weight").withKeyValue("owner", "Part").build(RecordKind.ATTRIBUTE, (String) null);
        assertEquals("Part.Weight", AdminRecordHelper.getQueryableIdentifier(owned));
        final Record global = new Record.Builder().withKeyValue("name", "Weight").build(RecordKind.ATTRIBUTE, (String) null);
        assertEquals("Weight", AdminRecordHelper.getQueryableIdentifier(global));
        final Record ownedFormat = new Record.Builder().withKeyValue("name", "generic").withKeyValue("owner", "x").build(RecordKind.FORMAT, (String) null);
        assertEquals("generic", AdminRecordHelper.getQueryableIdentifier(ownedFormat));
    }
}
