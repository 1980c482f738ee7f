/*
 * Groups a record builder's 'state[' keys into one JSON value per state. The scan collects, for
 * each state name, a sorted map from the detail name after '].' to its value. Only when the scan
 * is done are the grouped maps written back to the same builder, one '_state_details[S]' key per
 * state. The JSON text comes from one Jackson ObjectMapper that is shared and never reconfigured.
 */
package com.ds.apollo.er.crawler.data;

import com.ds.apollo.er.crawler.ERCrawlerConstants.SelectablePattern;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;
import java.util.TreeMap;

public class RecordStateHelper {

    /**
     * Never reconfigured after creation, so concurrent calls can share it for writing.
     */
    private static final ObjectMapper JSON_OBJECT_MAPPER = new ObjectMapper();

    private static final String STATE_ARRAY_PREFIX = "state[";

    private RecordStateHelper() {
    }

    /**
     * Groups the builder's 'state[S].x' key values into one '_state_details[S]' JSON value per
     * state S, e.g. 'state[Review].current' = 'TRUE' gives '_state_details[Review]' =
     * '{"current":"TRUE"}'.
     */
    public static final void createBusinessObjectStateDetailsValue(Record.Builder recordBuilder) {
        final Map<String, Map<String, String>> detailsPerState = new TreeMap<>();

        // The range from "state[" to "state[" followed by Character.MAX_VALUE covers, in sorted
        // key order, the keys that start with the prefix.
        for (Map.Entry<String, String> keyValue : recordBuilder.keyValues
                .subMap(STATE_ARRAY_PREFIX, STATE_ARRAY_PREFIX + Character.MAX_VALUE).entrySet()) {
            final String key = keyValue.getKey();
            // Keys that have the prefix but do not fit the pattern are skipped.
            if (SelectablePattern.STATE_ARRAY_PATTERN.matcher(key).matches()) {
                // For 'state[Review].current' the first "]." is at index 12, so the state is
                // substring(6, 12) = "Review" and the detail name starts at 14: "current".
                final int stateEnd = key.indexOf("].");
                final String state = key.substring(STATE_ARRAY_PREFIX.length(), stateEnd);
                // The inner TreeMap keeps detail names sorted, so the JSON field order does not
                // depend on the order of insertion.
                detailsPerState.computeIfAbsent(state, s -> new TreeMap<>()).put(key.substring(stateEnd + 2), keyValue.getValue());
            }
        }

        for (Map.Entry<String, Map<String, String>> stateDetails : detailsPerState.entrySet()) {
            // The builder gets new keys only here, after the scan of its subMap view has ended.
            recordBuilder.withKeyValue("_state_details[" + stateDetails.getKey() + "]", serializeDetailsToJSON(stateDetails.getValue()));
        }
    }

    private static final String serializeDetailsToJSON(Map<String, String> details) {
        try {
            return JSON_OBJECT_MAPPER.writeValueAsString(details);
        } catch (JsonProcessingException e) {
            // The checked Jackson exception is rethrown unchecked, with its message in the text
            // and the original as cause.
            throw new RuntimeException("An error happened while serializing state details to JSON: '" + e.getMessage() + "'",
                    e);
        }
    }
}
