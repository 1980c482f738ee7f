package com.ds.apollo.er.crawler.data;

import com.ds.apollo.er.crawler.util.DateTimeHelper;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class RecordHistoryHelper {

    private static final ObjectMapper JSON_OBJECT_MAPPER = new ObjectMapper();

    private RecordHistoryHelper() {
    }

    private static final String TEXT_INFO_KEY = "text";
    private static final String HISTORY_DOT_STATE_SELECTABLE_PREFIX = "state:";
    private static final String HISTORY_DOT_USER_SELECTABLE_PREFIX = "user:";
    private static final String HISTORY_DOT_TIME_SELECTABLE_PREFIX = "time:";

    private static final Pattern ADMIN_RECORD_HISTORY_PATTERN = Pattern
            .compile("^type:(.+)\\s+user:(.+)\\s+date:(.+)\\s+text:(.*)");

    private static final Pattern CONNECTION_RECORD_HISTORY_WITH_DESC_PATTERN = Pattern
            .compile("^(.+)\\s-\\suser\\s*:\\s(?:.*)\\s{2}time\\s*:\\s(?:.*?)\\s{2}(.*)");
    private static final Pattern CONNECTION_RECORD_HISTORY_WITHOUT_DESC_PATTERN = Pattern
            .compile("^(.+)\\s-\\suser\\s*:(?:.*)");

    /**
     * This method goes through the different selectables of the current RecordBuilder and re-creates the
     * _history_* target fields by taking values from the correspond history* selectables.
     * 
     * @param recordBuilder
     */
    public static final void createBusinessObjectHistoryKeyValues(Record.Builder recordBuilder) {
        final List<String> eventsSelectable = recordBuilder.getAttributeValues("history.event");
        final int historyMainSize = eventsSelectable != null ? eventsSelectable.size() : 0;

        if (historyMainSize > 0) {
            final List<String> statesSelectable = recordBuilder.getAttributeValues("history.state");
            final List<String> timesSelectable = recordBuilder.getAttributeValues("history.time");
            final List<String> usersSelectable = recordBuilder.getAttributeValues("history.user");
            final List<String> descrsSelectable = recordBuilder
                    .getAttributeValues("history.description");

            final List<String> events = new ArrayList<String>();
            final List<String> states = new ArrayList<String>();
            final List<String> users = new ArrayList<String>();
            final List<String> times = new ArrayList<String>();
            final List<String> infos = new ArrayList<String>();

            for (int i = 0; i < historyMainSize; i++) {
                final Map<String, String> info = new HashMap<String, String>();
                final String event = eventsSelectable.get(i);
                final String state = getHistoryPrefixedAttributeValue(statesSelectable, i,
                        HISTORY_DOT_STATE_SELECTABLE_PREFIX);
                final String time = getHistoryPrefixedAttributeValue(timesSelectable, i,
                        HISTORY_DOT_TIME_SELECTABLE_PREFIX);
                final String user = getHistoryPrefixedAttributeValue(usersSelectable, i,
                        HISTORY_DOT_USER_SELECTABLE_PREFIX);

                final String description = descrsSelectable.size() > i ? descrsSelectable.get(i) : "";

                if (event.indexOf('(') == 0) {
                    RecordHistoryDescriptionKeyValuesHelper.createHistoryCustomKeyValues(description, info);
                } else {
                    if (event.equals("create")) {
                        RecordHistoryDescriptionKeyValuesHelper.createHistoryCreateKeyValues(description, info);
                    } else if (event.equals("revoke")) {
                        RecordHistoryDescriptionKeyValuesHelper.createHistoryRevokeKeyValues(description, info);
                    } else if (event.equals("grant")) {
                        RecordHistoryDescriptionKeyValuesHelper.createHistoryGrantKeyValues(description, info);
                    } else if (event.equals("reserve")) {
                        RecordHistoryDescriptionKeyValuesHelper.createHistoryReserveKeyValues(description, info);
                    } else if (event.equals("unreserve")) {
                        RecordHistoryDescriptionKeyValuesHelper.createHistoryUnreserveKeyValues(description, info);
                    } else if (event.equals("change name")) {
                        RecordHistoryDescriptionKeyValuesHelper.createHistoryChangeNameKeyValues(description, info);
                    } else if (event.equals("change policy")) {
                        RecordHistoryDescriptionKeyValuesHelper.createHistoryChangePolicyKeyValues(description, info);
                    } else if (event.equals("change vault")) {
                        RecordHistoryDescriptionKeyValuesHelper.createHistoryChangeVaultKeyValues(description, info);
                    } else if (event.equals("change type")) {
                        RecordHistoryDescriptionKeyValuesHelper.createHistoryChangeTypeKeyValues(description, info);
                    } else if (event.equals("change owner")) {
                        RecordHistoryDescriptionKeyValuesHelper.createHistoryChangeOwnerKeyValues(description, info);
                    } else if (event.equals("change organization")) {
                        RecordHistoryDescriptionKeyValuesHelper.createHistoryChangeOrganizationKeyValues(description,
                                info);
                    } else if (event.equals("change project")) {
                        RecordHistoryDescriptionKeyValuesHelper.createHistoryChangeProjectKeyValues(description, info);
                    } else if ("modify".equals(event)) {
                        RecordHistoryDescriptionKeyValuesHelper.createHistoryModifyKeyValues(description, info);
                    } else if ("connect".equals(event)
                            || "disconnect".equals(event)) {
                        RecordHistoryDescriptionKeyValuesHelper
                                .createHistoryConnectDisconnectKeyValues(description, info);
                    } else if ("ignore".equals(event) || "reject".equals(event)
                            || "approve".equals(event)) {
                        RecordHistoryDescriptionKeyValuesHelper.createHistoryApproveRejectIgnoreSignatureKeyValues(
                                description, info);
                    } else if ("add access".equals(event)
                            || "remove access".equals(event)) {
                        RecordHistoryDescriptionKeyValuesHelper.createHistoryAccessKeyValues(description, info);
                    } else if ("add interface".equals(event)
                            || "remove interface".equals(event)) {
                        RecordHistoryDescriptionKeyValuesHelper.createHistoryInterfaceKeyValues(description, info);
                    } else if ("add ownership".equals(event)
                            || "remove ownership".equals(event)) {
                        RecordHistoryDescriptionKeyValuesHelper.createHistoryOwnershipKeyValues(description, info);
                    } else if ("checkin".equals(event)) {
                        RecordHistoryDescriptionKeyValuesHelper.createHistoryCheckinKeyValues(description, info);
                    } else if ("checkout".equals(event)) {
                        RecordHistoryDescriptionKeyValuesHelper.createHistoryCheckoutKeyValues(description, info);
                    } else if ("remove file".equals(event)) {
                        RecordHistoryDescriptionKeyValuesHelper.createHistoryRemoveFileKeyValues(description, info);
                    } else if ("rename file".equals(event)) {
                        RecordHistoryDescriptionKeyValuesHelper.createHistoryRenameFileKeyValues(description, info);
                    } else if ("move file".equals(event)) {
                        RecordHistoryDescriptionKeyValuesHelper.createHistoryMoveFileKeyValues(description, info);
                    }

                }
                final String timeUTC = DateTimeHelper.formatLocalDateTimeValueToUTC(time,
                        recordBuilder.inputDateTimeFormatter, recordBuilder.outputDateTimeFormatter);

                events.add(event);
                users.add(user);
                states.add(state);
                times.add(timeUTC);
                infos.add(serializeInfosToJSON(info));
            }

            assert events.size() == users.size();
            assert events.size() == states.size();
            assert events.size() == times.size();
            assert events.size() == infos.size();

            recordBuilder.withKeyValue("_history_event",
                    events.stream().collect(Collectors.joining("\u0007")));
            recordBuilder.withKeyValue("_history_state",
                    states.stream().collect(Collectors.joining("\u0007")));
            recordBuilder.withKeyValue("_history_user",
                    users.stream().collect(Collectors.joining("\u0007")));
            recordBuilder.withKeyValue("_history_time",
                    times.stream().collect(Collectors.joining("\u0007")));
            recordBuilder.withKeyValue("_history_info",
                    infos.stream().collect(Collectors.joining("\u0007")));
        }
    }

    /**
     * This method goes through the different selectables of the current RecordBuilder and re-creates the
     * _history_* target fields by taking values from the correspond history* selectables.
     * 
     * @param recordBuilder
     */
    public static final void createConnectionHistoryKeyValues(Record.Builder recordBuilder) {
        final List<String> historySelectable = recordBuilder.getAttributeValues("history");
        final int historyMainSize = historySelectable != null ? historySelectable.size() : 0;

        if (historyMainSize > 0) {
            final List<String> timesSelectable = recordBuilder.getAttributeValues("history.time");
            final List<String> usersSelectable = recordBuilder.getAttributeValues("history.user");

            final List<String> events = new ArrayList<String>();
            final List<String> users = new ArrayList<String>();
            final List<String> times = new ArrayList<String>();
            final List<String> infos = new ArrayList<String>();
            for (int i = 0; i < historyMainSize; i++) {
                final String history = historySelectable.get(i);
                String event = "";
                String description = null;
                final Map<String, String> infosMap = new HashMap<String, String>();

                // First search with description, then without
                final Matcher historyMatcher = CONNECTION_RECORD_HISTORY_WITH_DESC_PATTERN.matcher(history);
                if (historyMatcher.matches() && historyMatcher.groupCount() >= 2) {
                    event = historyMatcher.group(1);
                    description = historyMatcher.group(2);
                } else {
                    final Matcher historyWithoutDescMatcher = CONNECTION_RECORD_HISTORY_WITHOUT_DESC_PATTERN.matcher(history);
                    if (historyWithoutDescMatcher.matches() && historyWithoutDescMatcher.groupCount() >= 1) {
                        event = historyWithoutDescMatcher.group(1);
                    }
                }
                if (description != null) {
                    if (event.indexOf('(') == 0) {
                        RecordHistoryDescriptionKeyValuesHelper.createHistoryCustomKeyValues(description, infosMap);
                    } else if (event.equals("create")) {
                        RecordHistoryDescriptionKeyValuesHelper.createHistoryCreateKeyValues(description, infosMap);
                    } else if ("add access".equals(event)
                            || "remove access".equals(event)) {
                        RecordHistoryDescriptionKeyValuesHelper.createHistoryAccessKeyValues(description, infosMap);
                    } else if ("add interface".equals(event)
                            || "remove interface".equals(event)) {
                        RecordHistoryDescriptionKeyValuesHelper.createHistoryInterfaceKeyValues(description, infosMap);
                    } else if ("add ownership".equals(event)
                            || "remove ownership".equals(event)) {
                        RecordHistoryDescriptionKeyValuesHelper.createHistoryOwnershipKeyValues(description, infosMap);
                    }
                }
                final String time = getHistoryPrefixedAttributeValue(timesSelectable, i,
                        HISTORY_DOT_TIME_SELECTABLE_PREFIX);
                final String user = getHistoryPrefixedAttributeValue(usersSelectable, i,
                        HISTORY_DOT_USER_SELECTABLE_PREFIX);
                final String timeUTC = DateTimeHelper.formatLocalDateTimeValueToUTC(time,
                        recordBuilder.inputDateTimeFormatter, recordBuilder.outputDateTimeFormatter);

                events.add(event);
                users.add(user);
                times.add(timeUTC);
                infos.add(serializeInfosToJSON(infosMap));
            }

            assert events.size() == users.size();
            assert events.size() == times.size();
            assert events.size() == infos.size();

            recordBuilder.withKeyValue("_history_event",
                    events.stream().collect(Collectors.joining("\u0007")));
            recordBuilder.withKeyValue("_history_user",
                    users.stream().collect(Collectors.joining("\u0007")));
            recordBuilder.withKeyValue("_history_time",
                    times.stream().collect(Collectors.joining("\u0007")));
            recordBuilder.withKeyValue("_history_info",
                    infos.stream().collect(Collectors.joining("\u0007")));
        }
    }

    /**
     * This method goes through the different selectables of the current RecordBuilder and re-creates the
     * _history_* target fields by taking values from the correspond history* selectables.
     * 
     * @param recordBuilder
     */
    public static final void createAdminHistoryKeyValues(Record.Builder recordBuilder) {
        final List<String> historySelectable = recordBuilder.getAttributeValues("history");
        final int historyMainSize = historySelectable != null ? historySelectable.size() : 0;

        if (historyMainSize > 0) {
            final List<String> events = new ArrayList<String>();
            final List<String> users = new ArrayList<String>();
            final List<String> times = new ArrayList<String>();
            final List<String> infos = new ArrayList<String>();
            for (final String history : historySelectable) {
                final Matcher historyMatcher = ADMIN_RECORD_HISTORY_PATTERN.matcher(history);
                if (historyMatcher.matches() && historyMatcher.groupCount() >= 3) {
                    final String event = historyMatcher.group(1);
                    final String user = historyMatcher.group(2);
                    final String time = historyMatcher.group(3);

                    Map<String, String> infosMap = new HashMap<String, String>();
                    if (historyMatcher.groupCount() >= 4) {
                        infosMap.put(TEXT_INFO_KEY, historyMatcher.group(4));
                    } else {
                        infosMap.put(TEXT_INFO_KEY, "");
                    }

                    final String timeUTC = DateTimeHelper.formatLocalDateTimeValueToUTC(time,
                            recordBuilder.inputDateTimeFormatter, recordBuilder.outputDateTimeFormatter);

                    events.add(event);
                    users.add(user);
                    times.add(timeUTC);
                    infos.add(serializeInfosToJSON(infosMap));
                }
            }

            assert events.size() == users.size();
            assert events.size() == times.size();
            assert events.size() == infos.size();

            recordBuilder.withKeyValue("_history_event",
                    events.stream().collect(Collectors.joining("\u0007")));
            recordBuilder.withKeyValue("_history_user",
                    users.stream().collect(Collectors.joining("\u0007")));
            recordBuilder.withKeyValue("_history_time",
                    times.stream().collect(Collectors.joining("\u0007")));
            recordBuilder.withKeyValue("_history_info",
                    infos.stream().collect(Collectors.joining("\u0007")));
        }
    }

    private static final String getHistoryPrefixedAttributeValue(List<String> selectable, int index,
            String expectedStartsWith) {
        if (selectable != null && selectable.size() > index) {
            String value = selectable.get(index);
            if (value != null && value.length() > expectedStartsWith.length()) {
                value = value.substring(expectedStartsWith.length()).trim();
            }
            return value;
        }
        return null;
    }

    private static final String serializeInfosToJSON(Map<String, String> infos) {
        try {
            final String json = JSON_OBJECT_MAPPER.writeValueAsString(infos);
            if (json != null) {
                return json;
            }
            return "";
        } catch (JsonProcessingException e) {
            throw new RuntimeException("An error happened while serializing infos to JSON: '" + e.getMessage() + "'",
                    e);
        }
    }

}
