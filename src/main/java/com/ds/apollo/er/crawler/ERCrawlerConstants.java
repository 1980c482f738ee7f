/*
 * Holds the crawler's shared constants in nested holder classes, each with a private constructor
 * so none is ever instantiated. The outer class builds its date formatters and HTTP timeout config
 * once in a static block, and reads the global tenant name from a system property at that moment.
 * Crawler turns Selectable strings and data model attributes into per-kind select sets during its
 * own static initialization, in textual order, and folds them into DEFAULT_SELECTABLE_SETS;
 * getIdQuerySelectStmts picks the minimal id selects for a record kind. SelectablePattern holds
 * regexes that pull the bracketed map key out of selectables, while Logging, Cli and the rest hold
 * fixed names and options.
 */
package com.ds.apollo.er.crawler;

import com.codahale.metrics.MetricRegistry;
import com.ds.apollo.er.crawler.data.RecordKind;
import com.ds.apollo.er.crawler.db.SelectableSets;
import com.ds.apollo.er.crawler.dm.AccessListClass;
import com.ds.apollo.er.crawler.dm.AssociationClass;
import com.ds.apollo.er.crawler.dm.AttributeClass;
import com.ds.apollo.er.crawler.dm.BusinessObjectClass;
import com.ds.apollo.er.crawler.dm.BusinessObjectTypeClass;
import com.ds.apollo.er.crawler.dm.ConnectionClass;
import com.ds.apollo.er.crawler.dm.ConnectionTypeClass;
import com.ds.apollo.er.crawler.dm.DimensionClass;
import com.ds.apollo.er.crawler.dm.ERCrawlerDataModel;
import com.ds.apollo.er.crawler.dm.ERCrawlerDataModelAttribute;
import com.ds.apollo.er.crawler.dm.ERCrawlerDataModelClass;
import com.ds.apollo.er.crawler.dm.FormatClass;
import com.ds.apollo.er.crawler.dm.GroupClass;
import com.ds.apollo.er.crawler.dm.InterfaceTypeClass;
import com.ds.apollo.er.crawler.dm.PackageClass;
import com.ds.apollo.er.crawler.dm.PathClass;
import com.ds.apollo.er.crawler.dm.PathTypeClass;
import com.ds.apollo.er.crawler.dm.PersonClass;
import com.ds.apollo.er.crawler.dm.PolicyClass;
import com.ds.apollo.er.crawler.dm.RoleClass;
import com.ds.apollo.er.crawler.util.Strings;
import com.ds.bus.indexer.IndexerConstants;
import com.ds.bus.message.BusMessageConstants;

import java.time.Duration;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.SignStyle;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;

import matrix.db.ObjectEvent;

import org.apache.commons.cli.Option;
import org.apache.http.client.config.RequestConfig;

/**
 * This class holds constants and enums used in the ER Crawler.
 */
public final class ERCrawlerConstants {

    /**
     * Resolved once, when ERCrawlerConstants is initialized: the system property
     * com.ds.apollo.er.crawler.globalTenantName wins, otherwise the value is __global__. Setting
     * the property after that moment changes nothing, so it has to be given at JVM start. Because
     * the value comes from a method call rather than a constant expression, any class that reads
     * it triggers initialization of the outer class and runs the static block below.
     */
    public static final String GLOBAL_TENANT = System.getProperty("com.ds.apollo.er.crawler.globalTenantName",
            "__global__");
    /**
     * Unlike GLOBAL_TENANT, this and the next two tenant names are compile-time constants, so
     * callers inline the literal text and reading them does not initialize this class.
     */
    public static final String DSCLOUDID_TENANT = "DSCloudID";
    public static final String BT_OID_TENANT_PREFIX = "BT_OID";
    /**
     * A fixed marker value rather than a real tenant name; a tenant string read from input is a
     * different object from this literal, so comparisons against it must use equals, not ==.
     */
    public static final String ALL_ACTIVE_TENANTS = "__active_tenants__";

    /**
     * One shared zero-length array; having no elements it cannot be altered, so the same instance
     * can be handed to every caller, for example as the argument to Collection.toArray, without a
     * new allocation each time.
     */
    public static final String[] EMPTY_STRING_ARRAY = new String[0];

    /**
     * Blank final assigned in the static block below; the compiler requires exactly one assignment
     * there before any other code of the class can read it.
     */
    public static final DateTimeFormatter FILE_UTC_DATETIME_FORMATTER;

    /**
     * Also assigned in the static block, where its date-only and date-with-time shapes are built.
     */
    public static final DateTimeFormatter INDEX_DEFAULT_DATE_TIME_FORMATTER;

    /**
     * Built in the static block so that all three HttpClient timeouts share the same one-minute
     * limit.
     */
    public static final RequestConfig REQUEST_CONFIG_ONE_MINUTE_TIMEOUT;

    static {

        // Builds a compact timestamp with no separators except the literal T and Z, shaped like
        // yyyyMMdd'T'HHmmss'Z'; every field after the year is zero-padded to two digits, so a time
        // of 9:05:07 prints as 090507.
        final DateTimeFormatterBuilder fileDateTimeFormatBuilder = new DateTimeFormatterBuilder();
        // The year takes at least 4 and at most 10 digits; EXCEEDS_PAD prints a sign only when the
        // value needs more than the 4-digit pad width, so ordinary years print as four plain
        // digits while year 12345 would print as +12345.
        fileDateTimeFormatBuilder.appendValue(ChronoField.YEAR, 4, 10, SignStyle.EXCEEDS_PAD);
        // Month and day use a fixed width of 2, which lets the parser use adjacent value parsing:
        // the variable-width year is followed only by fixed-width fields, so the same formatter
        // can read back what it printed.
        fileDateTimeFormatBuilder.appendValue(ChronoField.MONTH_OF_YEAR, 2);
        fileDateTimeFormatBuilder.appendValue(ChronoField.DAY_OF_MONTH, 2);
        fileDateTimeFormatBuilder.appendLiteral("T");
        fileDateTimeFormatBuilder.appendValue(ChronoField.HOUR_OF_DAY, 2);
        fileDateTimeFormatBuilder.appendValue(ChronoField.MINUTE_OF_HOUR, 2);
        fileDateTimeFormatBuilder.appendValue(ChronoField.SECOND_OF_MINUTE, 2);
        // Z is only a literal here: the formatter carries no zone or offset, so nothing is
        // converted to UTC. The caller must pass a value already expressed in UTC, such as a
        // LocalDateTime or a ZonedDateTime at UTC; formatting an Instant fails because an Instant
        // exposes no year or hour fields without a zone.
        fileDateTimeFormatBuilder.appendLiteral("Z");
        FILE_UTC_DATETIME_FORMATTER = fileDateTimeFormatBuilder.toFormatter();

        final DateTimeFormatterBuilder indexDateFormatBuilder = new DateTimeFormatterBuilder();
        indexDateFormatBuilder.append(DateTimeFormatter.ISO_LOCAL_DATE);
        // The optional section lets parsing accept both a bare date and a date followed by T, a
        // time and an offset. The time is consumed only with an offset: for text such as a date
        // plus T10:15:30 with no offset the optional part does not match, the trailing text is
        // left over, and a full parse fails. When formatting, the section is printed only if the
        // value supplies the time and offset fields.
        indexDateFormatBuilder.appendOptional(new DateTimeFormatterBuilder().appendLiteral('T')
                .append(DateTimeFormatter.ISO_OFFSET_TIME).toFormatter());
        // The UTC override zone is what makes an Instant formattable: it is viewed in UTC, so the
        // output holds the date, T, the time and the offset written as Z. A LocalDate has no time
        // fields, so it prints as the date alone.
        INDEX_DEFAULT_DATE_TIME_FORMATTER = indexDateFormatBuilder.toFormatter().withZone(ZoneOffset.UTC);

        // One minute in milliseconds, 60,000; the RequestConfig setters take an int, and the cast
        // loses nothing at this size.
        final int timeout = (int) Duration.ofMinutes(1).toMillis();
        // Applies the same 60,000 ms limit to waiting for a pooled connection, to establishing the
        // connection, and to socket inactivity. The socket limit measures the gap between packets,
        // not total time, so a slow response that keeps sending data within each minute is not cut
        // off.
        REQUEST_CONFIG_ONE_MINUTE_TIMEOUT = RequestConfig.custom().setConnectionRequestTimeout(timeout)
                .setConnectTimeout(timeout).setSocketTimeout(timeout).build();
    }

    /**
     * Private and empty so the holder cannot be instantiated; every nested holder below follows
     * the same rule.
     */
    private ERCrawlerConstants() {

    }

    /**
     * A holder of constants for logging of contextual information.
     */
    public static final class LogContext {

        /**
         * Attribute for labelled log entries that refer to the tenant.
         */
        public static final String TENANT = "tenant";

        /**
         * Attribute for labelled log entries that refer to the crawl job id.
         */
        public static final String JOB_ID = "jobId";

        /**
         * The values of TENANT and JOB_ID are the MDC keys read by %X{tenant} and %X{jobId} in
         * Logging.Logback.LAYOUT_ENCODER_PATTERN, so changing either value requires changing that
         * pattern too, or the field silently disappears from log lines.
         */
        private LogContext() {

        }
    }

    /**
     * File names, size limits, the Logback layout pattern, and the appender and logger names used
     * for the crawler's logging.
     */
    public static final class Logging {

        /**
         * Name of the active log file; files that have been rolled over are named by
         * FILENAME_ROTATION.
         */
        public static final String FILENAME = "log.log";
        /**
         * Logback rolling pattern: %d{yyyy-MM-dd} gives the day, %i a counter within that day
         * starting at 0, and the .gz suffix makes Logback compress each archive. The per-file
         * threshold is 10,485,760 bytes and the total cap 1,073,741,824, room for about 102 full
         * files, with LOG_MAX_HISTORY of 32 days as a second limit. Both byte counts are
         * multiplied in int and only then widened; 1024 * 1024 * 1024 fits, but doubling it would
         * exceed Integer.MAX_VALUE, so a larger cap needs a long operand.
         */
        public static final String FILENAME_ROTATION = "log_%d{yyyy-MM-dd}_%i.log.gz";
        /**
         * Max days to keep archived logs files
         */
        public static final int LOG_MAX_HISTORY = 32;
        /**
         * 10 MB for a file
         */
        public static final long FILE_ROTATION_THRESHOLD_IN_BYTES = 10 * 1024 * 1024;
        /**
         * 1 GB for all log files
         */
        public static final long TOTAL_LOG_SIZE_CAP_IN_BYTES = 1024 * 1024 * 1024;

        /**
         * Holder for the encoder pattern shared by the Logback appenders.
         */
        public static final class Logback {

            /**
             * Each line shows date, padded level, thread and the last segment of the logger name
             * (%logger{1}). The job id and tenant are read from the MDC and wrapped in brackets,
             * and %replace deletes a resulting empty [] pair, so a line logged with no jobId shows
             * nothing in its place; with jobId 42 and tenant t1 the line carries [42][t1] before
             * the message.
             */
            public static final String LAYOUT_ENCODER_PATTERN =
                    "[%date][%-5level][%thread][%logger{1}]%replace([%X{jobId}]){'\\[\\]', ''}%replace([%X{tenant}]){'\\[\\]', ''} %msg%n";

            private Logback() {

            }
        }

        /**
         * Fixed appender names sharing the er-crawler_ prefix; getName returns each one exactly as
         * written here.
         */
        public enum Appender {

            ROLLING_FILE("er-crawler_rollingFileAppender"),
            CONSOLE("er-crawler_consoleAppender");

            private final String name;

            /**
             * Each constant's name passes through Strings.requireNotNullOrEmpty while the enum
             * initializes; if that call threw, the enum class would fail to initialize and every
             * later use of it would fail with NoClassDefFoundError.
             */
            private Appender(final String name) {

                this.name = Strings.requireNotNullOrEmpty(name, "name");
            }

            public String getName() {

                return name;
            }
        }

        /**
         * Logger names, each a package prefix: three are read from the package of a class when the
         * enum initializes and so follow that class if it moves, while KAFKA is a fixed string.
         */
        public enum Logger {

            BUS_MESSAGE(BusMessageConstants.class.getPackage().getName()),
            INDEXER(IndexerConstants.class.getPackage().getName()),
            /**
             * Resolves to com.ds.apollo.er.crawler, the same text that Crawler.Metric writes as a
             * literal prefix; moving this class would change this logger name but not the metric
             * names.
             */
            CRAWLER(ERCrawlerConstants.class.getPackage().getName()),
            KAFKA("org.apache.kafka");

            private final String name;

            /**
             * Same validation as Appender; the package names above are computed here once, when
             * the enum initializes.
             */
            private Logger(final String name) {

                this.name = Strings.requireNotNullOrEmpty(name, "name");
            }

            public String getName() {

                return name;
            }
        }

        private Logging() {

        }
    }

    /**
     * Crawler constants. Its static fields and blocks run in textual order when Crawler is first
     * initialized, separately from the outer class. Later blocks read sets built by earlier ones,
     * so BOOC_ID_SELECT_STMTS, BOOC_ADDITIONAL_SELECT_STMTS, USER_ADDITIONAL_SELECT_STMTS and
     * BOGUS_PATHTYPE_SELECT_STMTS must stay above the blocks that copy them; the compiler's
     * definite-assignment check rejects a block that reads one of these blank finals before it is
     * assigned. Initialization also loads the data model classes through
     * addAllAttributesFromClass.
     */
    public static final class Crawler {

        public static final String DEFAULT_CRAWL_ACTIVITY = "default";
        public static final String UPGRADE_PROGRAM_MARKER = "FTSFullIndexationNotification";
        public static final String UNKNOWN_TYPE = "__UNKNOWN__";

        public static final String URI_CHILD_SEPARATOR = ":";

        /**
         * Separator between values inside a single MQL result string; the pattern below is its
         * regex form, compiled once.
         */
        public static final String MQL_VALUE_DELIMITER = "@@@@";
        public static final Pattern MQL_VALUE_DELIMITER_PATTERN = Pattern.compile(Pattern.quote(MQL_VALUE_DELIMITER));
        /**
         * The empty bracket pair that appears inside array selectables such as attribute[].value,
         * where a key could otherwise sit between the brackets.
         */
        public static final String MQL_ARRAY_BRACKETS = "[]";

        public static final Set<String> BUSINESS_OBJECT_TYPES_IGNORED_HISTORY;
        static {
            // Business object type names; membership tests are exact, case-sensitive HashSet
            // lookups, so a type name spelled with different case or spacing is not matched.
            final Set<String> set = new HashSet<>();
            set.add("eService Number Generator");
            set.add("Person");
            set.add("MCADInteg-LocalConfig");
            set.add("Company");
            set.add("VPLMCounter");
            set.add("Group Proxy");
            // Wrapped unmodifiable before publication, so add or remove on the shared set throws
            // UnsupportedOperationException; every set built in the blocks below is frozen the
            // same way, and changes belong inside these blocks.
            BUSINESS_OBJECT_TYPES_IGNORED_HISTORY = Collections.unmodifiableSet(set);
        }

        /*
         * Selectables that are always added to the path type selects. Currently the list contains 4 selectables.
         */
        public static final Set<String> BOGUS_PATHTYPE_SELECT_STMTS;

        static {

            // These four selectables are merged into PATH_TYPE_SELECT_STMTS below regardless of
            // what the data model declares for path types.
            final Set<String> set = new HashSet<>();
            set.add("fromtype");
            set.add("totype");
            set.add("fromrel");
            set.add("torel");
            BOGUS_PATHTYPE_SELECT_STMTS = Collections.unmodifiableSet(set);
        }

        /**
         * The set of record kinds that can be queried.
         */
        public static final EnumSet<RecordKind> QUERYABLE_RECORD_KINDS;
        static {

            // Collects every RecordKind whose isQueryable() returns true; the resulting EnumSet
            // iterates in enum declaration order whatever the order of collection.
            final List<RecordKind> recordKinds = new ArrayList<>();
            for (final RecordKind rk : RecordKind.values()) {
                if (rk.isQueryable()) {
                    recordKinds.add(rk);
                }
            }
            // EnumSet.copyOf on a plain collection needs at least one element to learn the enum
            // type; if no kind were queryable it would throw IllegalArgumentException and Crawler
            // would fail to initialize.
            QUERYABLE_RECORD_KINDS = EnumSet.copyOf(recordKinds);
        }

        /**
         * The minimal select statements to use for querying a set of ids.
         */
        public static final Set<String> BOOC_ID_SELECT_STMTS;

        /**
         * The minimal select statements to use for querying a set of Path ids.
         */
        public static final Set<String> PATH_ID_SELECT_STMTS;

        /**
         * Select statements for DOV and IOV arrays.
         */
        public static final Set<String> OV_SELECT_STMTS;

        static {

            /*
             * A select that identifies business objects and connections.
             */
            final Set<String> set = new HashSet<>();
            // Business objects and connections share this id set: id, type and physicalid plus the
            // two invalid DOV and IOV flags.
            set.add(Selectable.ID);
            set.add(Selectable.TYPE);
            set.add(Selectable.PHYSICALID);
            set.add(Selectable.HAS_INVALID_DOV);
            set.add(Selectable.HAS_INVALID_IOV);
            BOOC_ID_SELECT_STMTS = Collections.unmodifiableSet(set);
        }

        static {

            /*
             * A select that identifies paths.
             */
            final Set<String> set = new HashSet<>();
            // Paths are identified by id and type only, without physicalid or the invalid flags.
            set.add(Selectable.ID);
            set.add(Selectable.TYPE);
            PATH_ID_SELECT_STMTS = Collections.unmodifiableSet(set);
        }

        /*
         * Select statements for DOV and IOV arrays.
         */
        static {

            // Only the raw dov and iov selectables; no per-kind set in this class merges them in.
            final Set<String> set = new HashSet<>();
            set.add(Selectable.DOV);
            set.add(Selectable.IOV);
            OV_SELECT_STMTS = Collections.unmodifiableSet(set);
        }

        /**
         * Retrieve the minimal select statements for querying the ids of records of the given kind.
         *
         * @param rk
         *            The recordkind to retrieve the id select statements for.
         * @return The collection of select statements.
         */
        public static final Collection<String> getIdQuerySelectStmts(final RecordKind rk) {

            // Starts as null; every branch of the switch either assigns it or throws, so a
            // non-null collection is returned for each supported kind.
            Collection<String> querySelects = null;

            // A switch on a null enum throws NullPointerException before any case runs, so rk must
            // not be null.
            switch (rk) {
                // BUSINESS_OBJECT and CONNECTION fall through to the same shared unmodifiable set,
                // so callers cannot add to the collection returned for them.
                case BUSINESS_OBJECT:
                case CONNECTION:
                    querySelects = BOOC_ID_SELECT_STMTS;
                    break;

                // PATH gets only id and type.
                case PATH:
                    querySelects = PATH_ID_SELECT_STMTS;
                    break;

                // Any other kind is served only if isAdmin() is true; a non-admin kind outside the
                // three cases above ends in UnsupportedOperationException carrying the kind's
                // name.
                default:
                    if (rk.isAdmin()) {
                        // Built fresh on every call and left mutable, so here, unlike the cases
                        // above, each caller owns the returned set. For ACCESS_LIST the result is
                        // name, plus owner when hasOwner() is true, plus access; for an admin kind
                        // without an owner it is just name.
                        final Set<String> adminEntitySelectables = new HashSet<>();
                        adminEntitySelectables.add(Selectable.NAME);
                        if (rk.hasOwner()) {
                            adminEntitySelectables.add(Selectable.OWNER);
                        }
                        if (rk == RecordKind.ACCESS_LIST) {
                            adminEntitySelectables.add(Selectable.ACCESS);
                        }
                        querySelects = adminEntitySelectables;
                    } else {
                        // Unsupported recordkind.
                        throw new UnsupportedOperationException(rk.name());
                    }
            }

            // Either a shared frozen set for the data kinds or a new set for admin kinds.
            return querySelects;
        }

        /**
         * Adds the non-internal selectables of all data model attributes of the given class to the set.
         */
        private static void addAllAttributesFromClass(final Set<String> set, final ERCrawlerDataModelClass dataModelClass) {

            // Asks ERCrawlerDataModel for the class's attributes and adds each attribute's
            // non-internal selectables; because the target is a set, a selectable the caller
            // already added, such as history, is kept only once.
            for (final ERCrawlerDataModelAttribute attribute : ERCrawlerDataModel.listAttributesForClass(dataModelClass)) {
                set.addAll(attribute.getNonInternalSelectables());
            }
        }

        /**
         * The select statements for business object records.
         */
        private static final Set<String> BUSINESS_OBJECT_SELECT_STMTS;

        /**
         * The select statements for connection records. The select list is based on
         * {@link #BOOC_ADDITIONAL_SELECT_STMTS} with additional data for the to and from record references supplied.
         */
        private static final Set<String> CONNECTION_SELECT_STMTS;

        /**
         * The select statements for path records.
         */
        private static final Set<String> PATH_SELECT_STMTS;

        /**
         * The select statements for association records. The select list is based on
         * {@link #USER_ADDITIONAL_SELECT_STMTS}.
         */
        private static final Set<String> ASSOCIATION_SELECT_STMTS;

        /**
         * The select statements for group records. The select list is based on
         * {@link #USER_ADDITIONAL_SELECT_STMTS}.
         */
        private static final Set<String> GROUP_SELECT_STMTS;

        /**
         * The select statements for access lists records.
         */
        private static final Set<String> ACCESS_LIST_SELECT_STMTS;

        /**
         * The select statements for people records. The select list is based on {@link #USER_ADDITIONAL_SELECT_STMTS}.
         */
        private static final Set<String> PERSON_SELECT_STMTS;

        /**
         * The select statements for role records.
         */
        private static final Set<String> ROLE_SELECT_STMTS;

        /**
         * The select statements for policy records.
         */
        private static final Set<String> POLICY_SELECT_STMTS;

        /**
         * The select statements for business object type records.
         */
        private static final Set<String> BUSINESS_OBJECT_TYPE_SELECT_STMTS;

        /**
         * The select statements for connection type records.
         */
        private static final Set<String> CONNECTION_TYPE_SELECT_STMTS;

        /**
         * The select statements for path types.
         */
        private static final Set<String> PATH_TYPE_SELECT_STMTS;

        /**
         * The select statements for interface types.
         */
        private static final Set<String> INTERFACE_TYPE_SELECT_STMTS;

        /**
         * The select statements for attribute types.
         */
        private static final Set<String> ATTRIBUTE_TYPE_SELECT_STMTS;

        /**
         * The select statements for dimension records.
         */
        private static final Set<String> DIMENSION_SELECT_STMTS;

        /**
         * The select statements for format records.
         */
        private static final Set<String> FORMAT_SELECT_STMTS;

        /**
         * The select statements for package records.
         */
        private static final Set<String> PACKAGE_SELECT_STMTS;

        /**
         * A select that extends the {@link #BOOC_ID_SELECT_STMTS} with attribute, interface and history data.
         */
        private static final Set<String> BOOC_ADDITIONAL_SELECT_STMTS;

        /**
         * The select statements shared by the user record kinds.
         */
        private static final Set<String> USER_ADDITIONAL_SELECT_STMTS;

        static {

            // Starts from a copy of the id selects, so every set derived from this one can still
            // identify its record by id, type, physicalid and the two invalid flags.
            final Set<String> baseSet = new HashSet<>(BOOC_ID_SELECT_STMTS);
            // Attribute names and owners taken from the record's type, together with value, type
            // and size for each entry of the record's own attribute array.
            baseSet.add(Selectable.TYPE_DOT_ATTRIBUTE_ARRAY_DOT_NAME);
            baseSet.add(Selectable.TYPE_DOT_ATTRIBUTE_ARRAY_DOT_OWNER);
            baseSet.add(Selectable.ATTRIBUTE_ARRAY_DOT_VALUE);
            baseSet.add(Selectable.ATTRIBUTE_ARRAY_DOT_TYPE);
            baseSet.add(Selectable.ATTRIBUTE_ARRAY_DOT_SIZE);
            // Interface names and their attributes, including the interface each attribute belongs
            // to and that interface's derivative.
            baseSet.add(Selectable.INTERFACE_DOT_NAME);
            baseSet.add(Selectable.INTERFACE_DOT_ATTRIBUTE_DOT_NAME);
            baseSet.add(Selectable.INTERFACE_DOT_ATTRIBUTE_DOT_OWNER);
            baseSet.add(Selectable.INTERFACE_DOT_ATTRIBUTE_DOT_INTERFACE);
            baseSet.add(Selectable.INTERFACE_DOT_ATTRIBUTE_DOT_INTERFACE_DOT_DERIVATIVE);
            // History split into description, event, state, user and time, as opposed to the
            // single history selectable used by the type, admin and user sets.
            baseSet.add(Selectable.HISTORY_DOT_DESCRIPTION);
            baseSet.add(Selectable.HISTORY_DOT_EVENT);
            baseSet.add(Selectable.HISTORY_DOT_STATE);
            baseSet.add(Selectable.HISTORY_DOT_USER);
            baseSet.add(Selectable.HISTORY_DOT_TIME);
            // Frozen before the business object and connection blocks copy it; those copies are
            // new HashSets, so extending them leaves this set unchanged.
            BOOC_ADDITIONAL_SELECT_STMTS = Collections.unmodifiableSet(baseSet);
        }

        static {

            // Shared base for persons, roles, groups and associations: the whole history plus
            // property values and the ids of the property targets.
            final Set<String> set = new HashSet<>();
            set.add(Selectable.HISTORY);
            set.add(Selectable.PROPERTY_ARRAY_DOT_VALUE);
            set.add(Selectable.PROPERTY_ARRAY_DOT_TO_DOT_ID);
            USER_ADDITIONAL_SELECT_STMTS = Collections.unmodifiableSet(set);
        }

        /*
         * Business objects: the additional selects plus files, formats, states and signatures.
         */
        static {

            // Business objects: a mutable copy of the extended base, so additions made here never
            // reach CONNECTION_SELECT_STMTS.
            final Set<String> set = new HashSet<>(BOOC_ADDITIONAL_SELECT_STMTS);
            // Whether a format has files, plus the format id for each entry of format2.
            set.add(Selectable.FORMAT_DOT_HASFILE);
            set.add(Selectable.FORMAT2_ARRAY_DOT_FORMAT_DOT_ID);
            // All state fields and, for each state, all signature fields.
            set.add(Selectable.STATE_ARRAY_DOT_ALL);
            set.add(Selectable.STATE_ARRAY_DOT_SIGNATURE_DOT_ALL);
            // Data model attributes are merged last; any overlap with the fixed selects above
            // collapses in the set.
            addAllAttributesFromClass(set, BusinessObjectClass.getInstance());
            BUSINESS_OBJECT_SELECT_STMTS = Collections.unmodifiableSet(set);
        }

        /*
         * Connections: the additional selects plus the from/to and fromrel/torel references.
         */
        static {

            // Connections: the same extended base, extended with the records at both ends of the
            // connection.
            final Set<String> set = new HashSet<>(BOOC_ADDITIONAL_SELECT_STMTS);
            // Adds the single history selectable on top of the history.* fields already in the
            // base; the business object set does not add it.
            set.add(Selectable.HISTORY);
            // Each of the four references from, to, fromrel and torel asks for the same five
            // fields, id, type, physicalid and both invalid flags, which mirrors
            // BOOC_ID_SELECT_STMTS for the referenced record.
            set.add(Selectable.FROM_DOT_ID);
            set.add(Selectable.FROM_DOT_TYPE);
            set.add(Selectable.FROM_DOT_PHYSICALID);
            set.add(Selectable.FROM_DOT_HAS_INVALID_IOV);
            set.add(Selectable.FROM_DOT_HAS_INVALID_DOV);
            set.add(Selectable.TO_DOT_ID);
            set.add(Selectable.TO_DOT_TYPE);
            set.add(Selectable.TO_DOT_PHYSICALID);
            set.add(Selectable.TO_DOT_HAS_INVALID_IOV);
            set.add(Selectable.TO_DOT_HAS_INVALID_DOV);
            set.add(Selectable.FROMREL_DOT_ID);
            set.add(Selectable.FROMREL_DOT_TYPE);
            set.add(Selectable.FROMREL_DOT_PHYSICALID);
            set.add(Selectable.FROMREL_DOT_HAS_INVALID_IOV);
            set.add(Selectable.FROMREL_DOT_HAS_INVALID_DOV);
            set.add(Selectable.TOREL_DOT_ID);
            set.add(Selectable.TOREL_DOT_TYPE);
            set.add(Selectable.TOREL_DOT_PHYSICALID);
            set.add(Selectable.TOREL_DOT_HAS_INVALID_IOV);
            set.add(Selectable.TOREL_DOT_HAS_INVALID_DOV);
            addAllAttributesFromClass(set, ConnectionClass.getInstance());
            CONNECTION_SELECT_STMTS = Collections.unmodifiableSet(set);
        }

        /*
         * Access lists: only the data model attributes.
         */
        static {

            // Access lists have no fixed selects at all; if the data model lists no attributes for
            // AccessListClass, this set stays empty and DEFAULT_SELECTABLE_SETS receives nothing
            // for ACCESS_LIST.
            final HashSet<String> set = new HashSet<>();
            addAllAttributesFromClass(set, AccessListClass.getInstance());
            ACCESS_LIST_SELECT_STMTS = Collections.unmodifiableSet(set);
        }

        /*
         * Business object types.
         */
        static {

            // Business object types: history, properties, the derived type's name, and owner, type
            // and value type of each immediate attribute.
            final Set<String> set = new HashSet<>();
            set.add(Selectable.HISTORY);
            set.add(Selectable.PROPERTY_ARRAY_DOT_VALUE);
            set.add(Selectable.PROPERTY_ARRAY_DOT_TO_DOT_ID);
            set.add(Selectable.DERIVED_DOT_NAME);
            set.add(Selectable.IMMEDIATE_ATTRIBUTE_ARRAY_DOT_OWNER);
            set.add(Selectable.IMMEDIATE_ATTRIBUTE_ARRAY_DOT_TYPE);
            set.add(Selectable.IMMEDIATE_ATTRIBUTE_ARRAY_DOT_VALUETYPE);
            addAllAttributesFromClass(set, BusinessObjectTypeClass.getInstance());
            BUSINESS_OBJECT_TYPE_SELECT_STMTS = Collections.unmodifiableSet(set);
        }

        /*
         * Connection types.
         */
        static {

            // Connection types use exactly the same fixed selects as business object types; only
            // the data model class merged in differs.
            final Set<String> set = new HashSet<>();
            set.add(Selectable.HISTORY);
            set.add(Selectable.PROPERTY_ARRAY_DOT_VALUE);
            set.add(Selectable.PROPERTY_ARRAY_DOT_TO_DOT_ID);
            set.add(Selectable.DERIVED_DOT_NAME);
            set.add(Selectable.IMMEDIATE_ATTRIBUTE_ARRAY_DOT_OWNER);
            set.add(Selectable.IMMEDIATE_ATTRIBUTE_ARRAY_DOT_TYPE);
            set.add(Selectable.IMMEDIATE_ATTRIBUTE_ARRAY_DOT_VALUETYPE);
            addAllAttributesFromClass(set, ConnectionTypeClass.getInstance());
            CONNECTION_TYPE_SELECT_STMTS = Collections.unmodifiableSet(set);
        }

        /*
         * Path types, including the bogus path type selectables.
         */
        static {

            // Path types take the type-style selects plus owner, and then the four
            // BOGUS_PATHTYPE_SELECT_STMTS entries.
            final Set<String> set = new HashSet<>();
            set.add(Selectable.HISTORY);
            set.add(Selectable.OWNER);
            set.add(Selectable.PROPERTY_ARRAY_DOT_VALUE);
            set.add(Selectable.PROPERTY_ARRAY_DOT_TO_DOT_ID);
            set.add(Selectable.DERIVED_DOT_NAME);
            set.add(Selectable.IMMEDIATE_ATTRIBUTE_ARRAY_DOT_OWNER);
            set.add(Selectable.IMMEDIATE_ATTRIBUTE_ARRAY_DOT_TYPE);
            set.add(Selectable.IMMEDIATE_ATTRIBUTE_ARRAY_DOT_VALUETYPE);

            // Merged after the fixed selects; order is irrelevant in a set, but
            // BOGUS_PATHTYPE_SELECT_STMTS must already be assigned, which its earlier block
            // guarantees.
            set.addAll(BOGUS_PATHTYPE_SELECT_STMTS);
            addAllAttributesFromClass(set, PathTypeClass.getInstance());
            PATH_TYPE_SELECT_STMTS = Collections.unmodifiableSet(set);
        }

        /*
         * Interface types.
         */
        static {

            // Interface types: the same fixed selects as business object and connection types,
            // without owner.
            final Set<String> set = new HashSet<>();
            set.add(Selectable.HISTORY);
            set.add(Selectable.PROPERTY_ARRAY_DOT_VALUE);
            set.add(Selectable.PROPERTY_ARRAY_DOT_TO_DOT_ID);
            set.add(Selectable.DERIVED_DOT_NAME);
            set.add(Selectable.IMMEDIATE_ATTRIBUTE_ARRAY_DOT_OWNER);
            set.add(Selectable.IMMEDIATE_ATTRIBUTE_ARRAY_DOT_TYPE);
            set.add(Selectable.IMMEDIATE_ATTRIBUTE_ARRAY_DOT_VALUETYPE);
            addAllAttributesFromClass(set, InterfaceTypeClass.getInstance());
            INTERFACE_TYPE_SELECT_STMTS = Collections.unmodifiableSet(set);
        }

        /*
         * Attribute types.
         */
        static {

            // Attribute types: history, owner and property selects only, with no derived or
            // immediate attribute selects.
            final Set<String> set = new HashSet<>();
            set.add(Selectable.HISTORY);
            set.add(Selectable.OWNER);
            set.add(Selectable.PROPERTY_ARRAY_DOT_VALUE);
            set.add(Selectable.PROPERTY_ARRAY_DOT_TO_DOT_ID);
            addAllAttributesFromClass(set, AttributeClass.getInstance());
            ATTRIBUTE_TYPE_SELECT_STMTS = Collections.unmodifiableSet(set);
        }

        /*
         * Formats.
         */
        static {

            // Formats here and packages below share the same three fixed selects, history plus
            // property value and target id, and differ only by data model class.
            final Set<String> set = new HashSet<>();
            set.add(Selectable.HISTORY);
            set.add(Selectable.PROPERTY_ARRAY_DOT_VALUE);
            set.add(Selectable.PROPERTY_ARRAY_DOT_TO_DOT_ID);
            addAllAttributesFromClass(set, FormatClass.getInstance());
            FORMAT_SELECT_STMTS = Collections.unmodifiableSet(set);
        }

        /*
         * Packages.
         */
        static {

            final Set<String> set = new HashSet<>();
            set.add(Selectable.HISTORY);
            set.add(Selectable.PROPERTY_ARRAY_DOT_VALUE);
            set.add(Selectable.PROPERTY_ARRAY_DOT_TO_DOT_ID);
            addAllAttributesFromClass(set, PackageClass.getInstance());
            PACKAGE_SELECT_STMTS = Collections.unmodifiableSet(set);
        }

        /*
         * Dimensions, including their units.
         */
        static {

            // Dimensions add their units: all unit fields, each unit's property names, values and
            // target ids, and the id of the dimension each unit belongs to.
            final Set<String> set = new HashSet<>();
            set.add(Selectable.HISTORY);
            set.add(Selectable.PROPERTY_ARRAY_DOT_VALUE);
            set.add(Selectable.PROPERTY_ARRAY_DOT_TO_DOT_ID);
            set.add(Selectable.UNIT_ARRAY_DOT_ALL);
            set.add(Selectable.UNIT_ARRAY_DOT_PROPERTY_ARRAY_DOT_NAME);
            set.add(Selectable.UNIT_ARRAY_DOT_PROPERTY_ARRAY_DOT_VALUE);
            set.add(Selectable.UNIT_ARRAY_DOT_PROPERTY_ARRAY_DOT_TO_DOT_ID);
            set.add(Selectable.UNIT_ARRAY_DOT_DIMENSION_DOT_ID);
            addAllAttributesFromClass(set, DimensionClass.getInstance());
            DIMENSION_SELECT_STMTS = Collections.unmodifiableSet(set);
        }

        /*
         * Persons.
         */
        static {

            // The person, role, group and association sets are built identically from
            // USER_ADDITIONAL_SELECT_STMTS and differ only in the data model class whose
            // attributes are merged in.
            final Set<String> set = new HashSet<>();
            set.addAll(USER_ADDITIONAL_SELECT_STMTS);
            addAllAttributesFromClass(set, PersonClass.getInstance());
            PERSON_SELECT_STMTS = Collections.unmodifiableSet(set);
        }

        /*
         * Roles.
         */
        static {

            final Set<String> set = new HashSet<>();
            set.addAll(USER_ADDITIONAL_SELECT_STMTS);
            addAllAttributesFromClass(set, RoleClass.getInstance());
            ROLE_SELECT_STMTS = Collections.unmodifiableSet(set);
        }

        /*
         * Groups.
         */
        static {

            final Set<String> set = new HashSet<>();
            set.addAll(USER_ADDITIONAL_SELECT_STMTS);
            addAllAttributesFromClass(set, GroupClass.getInstance());
            GROUP_SELECT_STMTS = Collections.unmodifiableSet(set);
        }

        /*
         * Associations.
         */
        static {

            final Set<String> set = new HashSet<>();
            set.addAll(USER_ADDITIONAL_SELECT_STMTS);
            addAllAttributesFromClass(set, AssociationClass.getInstance());
            ASSOCIATION_SELECT_STMTS = Collections.unmodifiableSet(set);
        }

        /*
         * Policies, including their states and state user accesses.
         */
        static {

            // Policies get no history.* fields, only state data and the single history selectable.
            final Set<String> set = new HashSet<>();

            // All fields of each state and of each state's user entries, plus the id of each
            // entry's user.
            set.add(Selectable.STATE_ARRAY_DOT_ALL);
            set.add(Selectable.STATE_ARRAY_DOT_USER_ARRAY_DOT_ALL);
            set.add(Selectable.STATE_ARRAY_DOT_USER_ARRAY_DOT_USER_DOT_ID);
            // The same three requests repeated for allstate.
            set.add(Selectable.ALLSTATE_DOT_ALL);
            set.add(Selectable.ALLSTATE_DOT_USER_ARRAY_DOT_ALL);
            set.add(Selectable.ALLSTATE_DOT_USER_ARRAY_DOT_USER_DOT_ID);

            set.add(Selectable.HISTORY);

            addAllAttributesFromClass(set, PolicyClass.getInstance());
            POLICY_SELECT_STMTS = Collections.unmodifiableSet(set);
        }

        /*
         * Paths.
         */
        static {

            // Paths carry no id or physicalid here, only type, interface and attribute data;
            // type.owner is requested by no other set in this class.
            final Set<String> set = new HashSet<>();
            set.add(Selectable.INTERFACE_DOT_NAME);
            set.add(Selectable.TYPE);
            set.add(Selectable.INTERFACE_DOT_ATTRIBUTE_DOT_NAME);
            set.add(Selectable.INTERFACE_DOT_ATTRIBUTE_DOT_OWNER);
            set.add(Selectable.INTERFACE_DOT_ATTRIBUTE_DOT_INTERFACE);
            set.add(Selectable.INTERFACE_DOT_ATTRIBUTE_DOT_INTERFACE_DOT_DERIVATIVE);

            set.add(Selectable.TYPE_DOT_ATTRIBUTE_ARRAY_DOT_NAME);
            set.add(Selectable.TYPE_DOT_ATTRIBUTE_ARRAY_DOT_OWNER);
            set.add(Selectable.TYPE_DOT_OWNER);
            set.add(Selectable.ATTRIBUTE_ARRAY_DOT_VALUE);
            set.add(Selectable.ATTRIBUTE_ARRAY_DOT_TYPE);
            set.add(Selectable.ATTRIBUTE_ARRAY_DOT_SIZE);

            addAllAttributesFromClass(set, PathClass.getInstance());
            PATH_SELECT_STMTS = Collections.unmodifiableSet(set);
        }

        /**
         * The selectable sets that are to be used by default.
         */
        public static final SelectableSets DEFAULT_SELECTABLE_SETS;
        static {

            // Gathers every kind's select set into one builder; kinds mapped to an empty set
            // contribute no entries.
            final SelectableSets.Builder builder = new SelectableSets.Builder();

            // Iterates every RecordKind, so a newly added kind needs a case below; otherwise the
            // default branch throws during Crawler initialization and every later use of Crawler
            // fails.
            for (final RecordKind recordKind : RecordKind.values()) {

                final Set<String> setStmts;

                switch (recordKind) {

                    case BUSINESS_OBJECT:
                        setStmts = BUSINESS_OBJECT_SELECT_STMTS;
                        break;

                    case CONNECTION:
                        setStmts = CONNECTION_SELECT_STMTS;
                        break;

                    case ASSOCIATION:
                        setStmts = ASSOCIATION_SELECT_STMTS;
                        break;

                    case ACCESS_LIST:
                        setStmts = ACCESS_LIST_SELECT_STMTS;
                        break;

                    case GROUP:
                        setStmts = GROUP_SELECT_STMTS;
                        break;

                    case PATH:
                        setStmts = PATH_SELECT_STMTS;
                        break;

                    case PERSON:
                        setStmts = PERSON_SELECT_STMTS;
                        break;

                    case POLICY:
                        setStmts = POLICY_SELECT_STMTS;
                        break;

                    case ROLE:
                        setStmts = ROLE_SELECT_STMTS;
                        break;

                    case ATTRIBUTE:
                        setStmts = ATTRIBUTE_TYPE_SELECT_STMTS;
                        break;

                    case BUSINESS_OBJECT_TYPE:
                        setStmts = BUSINESS_OBJECT_TYPE_SELECT_STMTS;
                        break;

                    case CONNECTION_TYPE:
                        setStmts = CONNECTION_TYPE_SELECT_STMTS;
                        break;

                    case PATH_TYPE:
                        setStmts = PATH_TYPE_SELECT_STMTS;
                        break;

                    case INTERFACE_TYPE:
                        setStmts = INTERFACE_TYPE_SELECT_STMTS;
                        break;

                    case DIMENSION:
                        setStmts = DIMENSION_SELECT_STMTS;
                        break;

                    case FORMAT:
                        setStmts = FORMAT_SELECT_STMTS;
                        break;

                    case PACKAGE:
                        setStmts = PACKAGE_SELECT_STMTS;
                        break;

                    // Kinds that get no default selects; listing them explicitly keeps them out of
                    // the throwing default branch.
                    case FILE:
                    case INTERFACE:
                    case POLICY_STATE:
                    case UNIT:
                    case PROPERTY:
                    case POLICY_STATE_USER_ACCESS:
                        setStmts = Collections.emptySet();
                        break;

                    default:
                        throw new UnsupportedOperationException(recordKind.toString());
                }

                // Registers each selectable separately against its kind; since the source is a
                // set, each string reaches the builder once per kind.
                for (final String s : setStmts) {
                    builder.withSelectable(recordKind, s);
                }

            }

            // Built once; the per-kind sets remain private, and other code reaches them only
            // through this object.
            DEFAULT_SELECTABLE_SETS = builder.build();

        }

        /**
         * Metadata for the crawl jobs service.
         */
        public static final class CrawlJobsService {

            /**
             * Metrics of the crawl jobs service, each constant holding a dotted id.
             */
            public static enum Metric {

                JOBS_QUEUE_SIZE("jobsQueue.size");

                private final String id;

                private Metric(@Nonnull final String id) {

                    this.id = id;
                }

                /**
                 * Retrieve the registry name of the metric.
                 *
                 * @return The name of the metric.
                 */
                public String getRegistryName() {

                    return id;
                }

                /**
                 * MetricRegistry.name joins the id and the extra part with a dot, skipping a null
                 * or empty part: jobsQueue.size with t1 gives jobsQueue.size.t1, while an empty
                 * contextInfo gives plain jobsQueue.size.
                 */
                public String getRegistryName(final String contextInfo) {

                    return MetricRegistry.name(id, contextInfo);
                }

            }

            private CrawlJobsService() {}
        }

        /**
         * The data directory and its components.
         */
        public static final class DataDir {

            /**
             * The name of the data directory.
             */
            public static final String NAME = "er-crawler_data";

            private DataDir() {

            }

            /**
             * The supported components of the datadir.
             */
            public enum Component {

                /**
                 * Component directory names; getDirName returns config, log or datasets exactly as
                 * written.
                 */
                CONFIG("config"),
                LOG("log"),
                DATASETS("datasets");

                @Nonnull
                private final String dirName;

                private Component(final String dirName) {

                    // Checked while the enum initializes, so a failure here would stop the whole
                    // enum from loading.
                    this.dirName = Strings.requireNotNullOrEmpty(dirName, "dirName");
                }

                public String getDirName() {

                    return dirName;
                }
            }
        }

        /**
         * Metric registry names for various components.
         */
        public enum Metric {
            /**
             * Registry names start with the literal com.ds.apollo.er.crawler, then contextInfo,
             * then the id, the reverse of the nested Metric enums, which put the context last.
             */
            RECORD_DATA_LOADER_SVC("RecordDataLoaderService"),
            CRAWL_JOBS_SVC("CrawlJobsService");

            private final String id;

            private Metric(@Nonnull final String id) {

                this.id = id;
            }

            public String getRegistryName(@Nonnull final String contextInfo) {

                // For CRAWL_JOBS_SVC with t1 this gives
                // com.ds.apollo.er.crawler.t1.CrawlJobsService; an empty contextInfo is dropped,
                // giving com.ds.apollo.er.crawler.CrawlJobsService.
                return MetricRegistry.name("com.ds.apollo.er.crawler", contextInfo, id);
            }

        }

        /**
         * Constants of the record data loader service.
         */
        public static final class RecordDataLoaderService {

            /**
             * The format of the service thread names.
             */
            public static final String THREAD_NAME_FORMAT = "RecordDataLoader-%d";

            /**
             * Read once, when this holder initializes: on a JVM reporting 4 processors the limit
             * is 8, and later changes in availableProcessors() are not reflected.
             */
            public static final int MAX_CONCURRENCY_LEVEL_LIMIT = Runtime.getRuntime().availableProcessors() * 2;

            /**
             * Fixed placeholder string for a loader without its own id.
             */
            public static final String UNKNOWN_LOADER_ID = "UNK";

            /**
             * The metrics for this service.
             */
            public enum Metric {
                /**
                 * Ids of the loader metrics; getRegistryName(contextInfo) appends the context, so
                 * loaded with t1 gives loaded.t1 and a null context gives loaded.
                 */
                LOAD_REQUESTS_QUEUE_SIZE("loadRequestsQueue.size"),
                LOAD_REQUESTS("loadRequests"),
                LOAD_REQUESTS_SIZES("loadRequests.sizes"),
                LOADED("loaded"),
                LOADING_FAILURE("loadingFailure");

                private final String id;

                private Metric(@Nonnull final String id) {

                    this.id = id;
                }

                /**
                 * Retrieve the registry name of the metric.
                 *
                 * @return The name of the metric.
                 */
                public String getRegistryName() {

                    return id;
                }

                public String getRegistryName(final String contextInfo) {

                    return MetricRegistry.name(id, contextInfo);
                }
            }

            private RecordDataLoaderService() {

            }
        }

        public static final class AdminRecordLoaderService {

            /**
             * A String.format pattern; formatted with 3 it reads AdminRecordLoaderService-3.
             */
            public static final String THREAD_NAME_FORMAT = "AdminRecordLoaderService-%d";

            private AdminRecordLoaderService() {

            }

        }

        private Crawler() {

        }

        /**
         * Dataset naming: both separators below are the same # character.
         */
        public static final class DataSet {

            /**
             * File kind type separator.
             */
            public static final String KIND_TYPE_SEPARATOR = "#";

            /**
             * The entry value separator for a 2-tuple.
             */
            public static final String ENTRY_VALUE_SEPARATOR = "#";

            /**
             * Fixed dataset id; passed as the item to createFullyQualifiedDataSetId with job id
             * job42 it gives job42_initial-crawl.
             */
            public static final String DEFAULT_DATASET_ID = "initial-crawl";

            private DataSet() {}

            public static String createFullyQualifiedDataSetId(final String jobId, final String item) {

                // Plain concatenation with an underscore and no escaping; string concatenation
                // turns a null argument into the text null rather than throwing.
                return jobId + "_" + item;
            }

        }

        /**
         * A holder of constants related to the event monitor.
         */
        public static final class EventMonitor {

            /**
             * The event monitor property name marking an initialized crawl.
             */
            public static final String EVENT_MONITOR_PROPERTY_INITIALIZED_CRAWL = "initialized_crawl";

            /**
             * Identifies all vaults.
             */
            public static final String ALL_VAULT_PATTERN = "*";

            /**
             * The set of event types that the crawler is interested in.
             */
            public static final Set<String> SUPPORTED_EVENT_TYPES;
            static {

                // Event type names the crawler accepts, built by converting integer codes once at
                // initialization.
                final Set<String> set = new HashSet<>();

                /*
                 * Event type codes resolved through ObjectEvent#getEventType.
                 */
                final int[] eventTypeCodes = {
                        6,
                        1,
                        3,
                        7,
                        20,
                        4,
                        8,
                        2,
                        9,
                        10,
                        11,
                        12,
                        13,
                        5,
                        15,
                        17,
                        16,
                        19,
                        18
                };

                // Each code passes through ObjectEvent.getEventType and the returned name is
                // stored; the order of the codes does not matter, and a repeated code would be
                // stored once.
                for (int i = 0; i < eventTypeCodes.length; ++i) {
                    set.add(ObjectEvent.getEventType(eventTypeCodes[i]));
                }

                // Frozen like the other shared sets, so membership can only change by editing the
                // code array.
                SUPPORTED_EVENT_TYPES = Collections.unmodifiableSet(set);

            }

            private EventMonitor() {}
        }

    }

    /**
     * Command-line options built with the commons-cli Option builder.
     */
    public final static class Cli {

        private Cli() {

        }

        /*
         * Options.
         */

        public static final Option OPT_CONFIG = Option.builder("c").longOpt("config").hasArg(true).argName("JSONFILEPATH")
                .required().desc("Configuration file (required)").build();
        /**
         * -t or --tenant takes one argument and is optional; no default value is set on the option
         * itself, so the caller decides what an absent tenant means.
         */
        public static final Option OPT_TENANT = Option.builder("t").longOpt("tenant").hasArg(true)
                .desc("Tenant (default is all active tenants)").build();
        /**
         * -h or --help takes no argument. OPT_CONFIG is marked required, so a commons-cli parser
         * whose Options include it throws MissingOptionException for a command line carrying only
         * -h, unless help is checked before that parse.
         */
        public static final Option OPT_HELP = Option.builder("h").longOpt("help").desc("Print this message").build();

    }

    public static final class DatabaseContext {

        private DatabaseContext() {}

        /**
         * Attribute to hold the ENOVIA server name.
         */
        public static final String CUSTOM_DATA_ENOVIA_SERVER_NAME_KEY = "__ER_CRAWLER_ENOVIA_SERVER_NAME__";
    }

    /**
     * A holder of constants related to matrix type selectables.
     */
    public static final class Selectable {

        /**
         * Selectable strings. All are compile-time constants, so other classes, including
         * Crawler's static blocks, inline them and reading one does not initialize this holder.
         * Plain names come first, then dotted paths such as from.id and bracketed forms such as
         * attribute[].value.
         */
        public static final String ID = "id";
        public static final String OID = "oid";
        public static final String KIND = "kind";
        public static final String KINDOF = "kindof";
        public static final String LOGICALID = "logicalid";
        public static final String MAJORID = "majorid";
        public static final String VERSIONID = "versionid";
        public static final String HIDDEN = "hidden";

        /**
         * type is in both id sets, so every id query requests it.
         */
        public static final String TYPE = "type";
        public static final String RELATIONSHIP = "relationship";
        public static final String CUSTOM = "custom";
        public static final String COMMENT = "comment";
        public static final String NAME = "name";
        public static final String VALUE = "value";
        public static final String KEY = "key";
        public static final String LOGIN = "login";
        public static final String REVOKE = "revoke";
        public static final String SIGNATURE = "signature";
        public static final String MATURITY = "maturity";
        public static final String PARENT = "parent";
        public static final String CHILD = "child";
        public static final String PERSON = "person";
        public static final String ANCESTOR = "ancestor";
        public static final String ORG = "org";
        public static final String CATEGORY = "category";
        public static final String SITE = "site";
        public static final String SYNCHRONIZED = "synchronized";
        public static final String LOCATIONFILE = "locationfile";
        public static final String LOCATIONFILE_ARRAY = "locationfile[]";
        public static final String LOCATION = "location";
        public static final String REVISION = "revision";
        public static final String PROXYSTAMP = "proxystamp";
        public static final String UPDATESTAMP = "updatestamp";
        public static final String CESTAMP = "cestamp";
        public static final String ABSTRACT = "abstract";
        /**
         * physicalid belongs to BOOC_ID_SELECT_STMTS and, through to.physicalid and the like, to
         * the connection reference selects; the path sets do not request it.
         */
        public static final String PHYSICALID = "physicalid";
        public static final String DESCRIPTION = "description";

        public static final String ASSIGNMENT = "assignment";
        public static final String ROLEASSIGNMENT = "roleassignment";
        public static final String ORIGINATED = "originated";
        public static final String ORIGINATED_DOT_GENERIC = "originated.generic";

        public static final String MODIFIED = "modified";
        public static final String TIME = "time";

        /**
         * iov and dov make up OV_SELECT_STMTS; their .id and .originated variants are separate
         * strings not used by any set built here.
         */
        public static final String IOV = "iov";
        public static final String IOV_DOT_ID = "iov.id";
        public static final String IOV_ORIGINATED = "iov.originated";
        public static final String DOV = "dov";
        public static final String DOV_DOT_ID = "dov.id";
        public static final String DOV_ORIGINATED = "dov.originated";

        /**
         * Both flags are part of BOOC_ID_SELECT_STMTS and are also requested for each of the four
         * connection references.
         */
        public static final String HAS_INVALID_IOV = "hasinvalidiov";
        public static final String HAS_INVALID_DOV = "hasinvaliddov";

        public static final String LOW_OBJECT_COUNT = "lowobjectcount";
        public static final String COMPOSED = "composed";
        public static final String CREATE = "create";
        public static final String CREATE_ARRAY = "create[]";
        public static final String POLICY = "policy";
        public static final String POLICY_ID = "policy.id";
        public static final String CURRENT = "current";
        public static final String DERIVED = "derived";
        public static final String DERIVED_DOT_ID = "derived.id";
        public static final String DERIVED_DOT_NAME = "derived.name";
        public static final String INTERFACE = "interface";
        public static final String DERIVATIVE = "derivative";
        public static final String IMMEDIATE_DERIVATIVE = "immediatederivative";
        public static final String SPARSE = "sparse";
        public static final String ORGANIZATION = "organization";
        public static final String OWNER = "owner";
        public static final String EVENT = "event";
        public static final String PROJECT = "project";
        public static final String PROJECT_DOT_ID = "project.id";
        public static final String IS_A_PROJECT = "isaproject";
        public static final String IS_AN_ORG = "isanorg";
        public static final String IS_A_PROJECT_GROUP = "isaprojectgroup";

        public static final String RESERVE = "reserve";
        public static final String RESERVED = "reserved";
        /**
         * Reserved by
         */
        public static final String RESERVED_BY = "reservedby";
        public static final String RESERVED_BY_DOT_ID = "reservedby.id";
        public static final String RESERVED_COMMENT = "reservedcomment";
        public static final String RESERVED_START = "reservedstart";

        public static final String IS_BEST_SO_FAR = "isbestsofar";
        public static final String BEST_SO_FAR = "bestsofar";

        public static final String ALLSTATE = "allstate";
        public static final String STATE = "state";
        public static final String ROLE = "role";

        /*
         * Revisioning related selectables.
         */
        public static final String MAJOR_REVISION = "majorrevision";
        public static final String MINOR_REVISION = "minorrevision";
        public static final String MAJOR_ORDER = "majororder";
        public static final String MINOR_ORDER = "minororder";
        public static final String MINOR_SEQUENCE = "minorsequence";
        public static final String MAJOR_SEQUENCE = "majorsequence";

        /*
         * Revisioning policy and other properties.
         */
        public static final String DELIMITER = "delimiter";
        public static final String KEEPFORMAT = "keepformat";
        public static final String MAXLENGTH = "maxlength";
        public static final String RESETONCLONE = "resetonclone";
        public static final String RESETONREVISION = "resetonrevision";
        public static final String VALUETYPE = "valuetype";

        /*
         * Formats.
         */
        public static final String FORMAT_DOT_ID = "format.id";
        /**
         * format[].id has a matching SelectablePattern that reads the key written between the
         * brackets, so format[generic].id yields generic.
         */
        public static final String FORMAT_ARRAY_DOT_ID = "format[].id";
        public static final String FORMAT_DOT_HASFILE = "format.hasfile";

        /*
         * Packages (UsesPackages and Members).
         */
        public static final String USESPACKAGE = "usespackage";
        public static final String USESPACKAGE_ARRAY_DOT_ID = "usespackage[].id";
        public static final String MEMBER = "member";
        public static final String MEMBER_ARRAY_DOT_ID = "member[].id";

        public static final String FORMAT = "format";
        public static final String IS_LOCKING_ENFORCED = "islockingenforced";
        public static final String DEFAULT_FORMAT = "defaultformat";
        public static final String DEFAULT_FORMAT_DOT_ID = "defaultformat.id";

        public static final String STORE = "store";
        public static final String VAULT = "vault";
        public static final String COMPOSER = "composer";
        public static final String IS_COMPOSEE = "iscomposee";
        public static final String IS_PUBLISHED = "ispublished";

        public static final String ALLCHILDREN = "allchildren";
        public static final String ALLPARENTS = "allparents";

        public static final String IMMUTABLE = "immutable";
        public static final String EXISTS = "exists";
        public static final String IS_FROZEN = "isfrozen";
        /**
         * history is requested whole by the type, admin and user sets; business objects use only
         * the history.* fields, and connections request both.
         */
        public static final String HISTORY = "history";
        public static final String STATUS = "status";
        public static final String STATUS_ARRAY = "status[]";
        public static final String NEEDSYNCHRONIZATION = "needsynchronization";
        public static final String NEEDSYNCHRONIZATION_ARRAY = "needsynchronization[]";

        public static final String HOST = "host";
        public static final String PORT = "port";
        public static final String USER = "user";
        public static final String USER_DOT_ID = "user.id";
        public static final String ENCRYPTED = "encrypted";
        public static final String COMPRESSED = "compressed";
        public static final String PERMISSION = "permission";
        public static final String SIZE = "size";

        /*
         * File specific selectables.
         */
        public static final String PATH = "path";
        public static final String PATHS = "paths";

        public static final String PROTOCOL = "protocol";
        public static final String HASHED = "hashed";

        public static final String FCSURL = "fcsurl";
        public static final String INDEX_PORT = "indexport";
        public static final String INDEX_HOST = "indexhost";
        public static final String PREFIX = "prefix";
        public static final String PARAMS = "params";
        public static final String DELETETRIGGER = "deletetrigger";
        public static final String PREFIXLIST = "prefixlist";

        public static final String OFFLINE = "offline";
        public static final String FILEINFILE = "fileinfile";
        public static final String ACTIVE = "active";
        public static final String VALID = "valid";
        public static final String CAPTUREDFILE = "capturedfile";
        public static final String CHECKSUM = "checksum";
        public static final String UNAVAILABLE = "unavailable";
        public static final String FILEID = "fileid";
        public static final String LASTACCESS = "lastaccess";
        public static final String LASTSYNC = "lastsync";
        public static final String LASTACCESS_ARRAY = "lastaccess[]";
        public static final String LASTSYNC_ARRAY = "lastsync[]";
        public static final String OBSOLETE = "obsolete";

        public static final String OWNERSHIP = "ownership";
        public static final String PUBLIC = "public";
        public static final String PUBLICACCESS = "publicaccess";
        public static final String OWNERACCESS = "owneraccess";
        public static final String MASK = "mask";

        /*
         * Person specific selectables.
         */
        public static final String ADMIN = "admin";
        public static final String EMAIL = "email";
        public static final String SYSTEM = "system";
        public static final String BUSINESS = "business";
        public static final String PASSWORD = "password";
        public static final String PASSWORD_EXPIRED = "passwordexpired";
        public static final String FULL = "full";
        public static final String FULLNAME = "fullname";
        /**
         * Person phone number
         */
        public static final String PHONE = "phone";
        /**
         * Person fax number
         */
        public static final String FAX = "fax";
        /**
         * Person address
         */
        public static final String ADDRESS = "address";
        public static final String PRODUCT = "product";
        public static final String INACTIVE = "inactive";
        public static final String TRUSTED = "trusted";
        public static final String NEVEREXPIRES = "neverexpires";
        public static final String CONSECUTIVE = "consecutive";
        public static final String CUMULATIVE = "cumulative";
        public static final String ICONMAILENABLED = "iconmailenabled";
        public static final String EMAILENABLED = "emailenabled";

        public static final String ACCESS = "access";
        public static final String FILTER = "filter";
        public static final String TO = "to";
        public static final String TO_DOT_ID = "to.id";
        public static final String FROMMEANING = "frommeaning";
        public static final String FROMACTION = "fromaction";
        public static final String FROMREVISEACTION = "fromreviseaction";
        public static final String FROMCLONEACTION = "fromcloneaction";
        public static final String FROMCARDINALITY = "fromcardinality";
        public static final String FROMPROPAGATEMODIFY = "frompropagatemodify";
        public static final String FROMPROPAGATECONNECTION = "frompropagateconnection";
        public static final String TOMEANING = "tomeaning";
        public static final String TOACTION = "toaction";
        public static final String TOREVISEACTION = "toreviseaction";
        public static final String TOCLONEACTION = "tocloneaction";
        public static final String TOCARDINALITY = "tocardinality";
        public static final String TOPROPAGATEMODIFY = "topropagatemodify";
        public static final String TOPROPAGATECONNECTION = "topropagateconnection";
        public static final String PREVENTDUPLICATES = "preventduplicates";
        public static final String WARNDUPLICATES = "warnduplicates";
        public static final String DYNAMIC = "dynamic";
        public static final String COMPOSITIONAL = "compositional";
        public static final String COMPOSEEACCESS = "composeeaccess";
        public static final String FROM = "from";
        public static final String TOREL = "torel";
        public static final String FROMREL = "fromrel";
        public static final String TOTYPE = "totype";
        public static final String FROMTYPE = "fromtype";

        /*
         * Composed selectables.
         */
        public static final String PATHTYPE = "pathtype";
        public static final String TOPATHTYPE = "topathtype";
        public static final String FROMPATHTYPE = "frompathtype";
        public static final String ELEMENT = "element";
        public static final String INFO = "info";
        public static final String VERSION = "version";
        public static final String FILESUFFIX = "filesuffix";

        /*
         * Property related selectables.
         */
        public static final String PROPERTY = "property";

        /**
         * Property selectables with a fixed property name already inside the brackets, unlike the
         * [] forms that leave the key open.
         */
        public static final String PROPERTY_PODID_VALUE = "property[PODID].value";
        public static final String PROPERTY_MESSAGING_SERVICE_VALUE = "property[MessagingService].value";
        public static final String PROPERTY_MESSAGING_URL_VALUE = "property[MessagingURL].value";
        public static final String PROPERTY_MESSAGING_SEC_KEY_VALUE = "property[MessagingSecretKey].value";
        public static final String PROPERTY_MESSAGING_FACTORY_VALUE = "property[MessagingFactory].value";

        public static final String PACKAGE = "package";
        public static final String PACKAGE_DOT_ID = "package.id";

        /*
         * Misc.
         */
        public static final String ISTENANTSCOPE = "istenantscope";
        public static final String MIME = "mime";
        public static final String MULTIPLIER = "multiplier";
        public static final String OFFSET = "offset";
        public static final String LABEL = "label";
        public static final String DIMENSION = "dimension";
        public static final String DEFAULT = "default";
        public static final String MULTILINE = "multiline";
        public static final String UNIT = "unit";
        public static final String DBUNIT = "dbunit";
        public static final String ATTRIBUTE = "attribute";
        public static final String IMMEDIATE_ATTRIBUTE = "immediateattribute";
        public static final String RANGE = "range";
        public static final String ACTUAL = "actual";
        public static final String SCHEDULED = "scheduled";
        public static final String MINORREVISIONABLE = "minorrevisionable";
        public static final String MAJORREVISIONABLE = "majorrevisionable";
        public static final String VERSIONABLE = "versionable";
        public static final String PUBLISHED = "published";
        public static final String ENABLED = "enabled";
        public static final String DISABLED = "disabled";
        public static final String OVERRIDDEN = "overridden";

        /*
         * Signature related selectables.
         */
        public static final String SIGNED = "signed";
        public static final String SIGNER = "signer";
        public static final String APPROVED = "approved";
        public static final String REJECTED = "rejected";
        public static final String IGNORED = "ignored";
        public static final String HASAPPROVE = "hasapprove";
        public static final String HASREJECT = "hasreject";
        public static final String HASIGNORE = "hasignore";
        public static final String SATISFIED = "satisfied";

        public static final String START = "start";
        public static final String END = "end";
        public static final String DURATION = "duration";

        /*
         * Dotted selectables.
         */
        public static final String OWNER_DOT_ORIGINATED = "owner.originated";
        /**
         * Dotted selectables follow a reference and read a field of the item it points to, such as
         * owner.physicalid.
         */
        public static final String OWNER_DOT_ORIGINATED_DOT_GENERIC = "owner.originated.generic";
        public static final String OWNER_DOT_MODIFIED = "owner.modified";
        public static final String OWNER_DOT_PHYSICALID = "owner.physicalid";

        public static final String TYPE_DOT_ID = "type.id";
        public static final String TYPE_DOT_OWNER = "type.owner";
        public static final String TYPE_DOT_ATTRIBUTE_ARRAY_DOT_NAME = "type.attribute[].name";
        public static final String TYPE_DOT_ATTRIBUTE_ARRAY_DOT_OWNER = "type.attribute[].owner";

        public static final String TO_DOT_PHYSICALID = "to.physicalid";
        public static final String TO_DOT_HAS_INVALID_DOV = "to.hasinvaliddov";
        public static final String TO_DOT_HAS_INVALID_IOV = "to.hasinvalidiov";

        public static final String FROM_DOT_PHYSICALID = "from.physicalid";
        public static final String FROM_DOT_ID = "from.id";
        public static final String FROM_DOT_HAS_INVALID_DOV = "from.hasinvaliddov";
        public static final String FROM_DOT_HAS_INVALID_IOV = "from.hasinvalidiov";

        public static final String FROMREL_DOT_ID = "fromrel.id";
        public static final String FROMREL_DOT_TYPE = "fromrel.type";
        public static final String FROMREL_DOT_PHYSICALID = "fromrel.physicalid";
        public static final String FROMREL_DOT_HAS_INVALID_DOV = "fromrel.hasinvaliddov";
        public static final String FROMREL_DOT_HAS_INVALID_IOV = "fromrel.hasinvalidiov";

        public static final String TOREL_DOT_ID = "torel.id";
        public static final String TOREL_DOT_TYPE = "torel.type";
        public static final String TOREL_DOT_PHYSICALID = "torel.physicalid";
        public static final String TOREL_DOT_HAS_INVALID_DOV = "torel.hasinvaliddov";
        public static final String TOREL_DOT_HAS_INVALID_IOV = "torel.hasinvalidiov";

        public static final String BEST_SO_FAR_DOT_PHYSICALID = "bestsofar.physicalid";
        public static final String TO_DOT_TYPE = "to.type";
        public static final String FROM_DOT_TYPE = "from.type";

        public static final String INTERFACE_DOT_ID = "interface.id";
        public static final String INTERFACE_DOT_NAME = "interface.name";
        public static final String INTERFACE_DOT_ATTRIBUTE = "interface.attribute";
        public static final String INTERFACE_DOT_ATTRIBUTE_DOT_OWNER = "interface.attribute.owner";
        public static final String INTERFACE_DOT_ATTRIBUTE_DOT_NAME = "interface.attribute.name";
        public static final String INTERFACE_DOT_ATTRIBUTE_DOT_INTERFACE = "interface.attribute.interface";
        /**
         * The longest chain requested here: from an interface to its attributes, each attribute's
         * interface and that interface's derivative; business objects, connections and paths all
         * ask for it.
         */
        public static final String INTERFACE_DOT_ATTRIBUTE_DOT_INTERFACE_DOT_DERIVATIVE = "interface.attribute.interface.derivative";

        public static final String DIMENSION_DOT_ID = "dimension.id";

        public static final String OWNER_DOT_ID = "owner.id";

        public static final String ACCESS_DOT_PASS = "access.pass";
        public static final String ACCESSBYNAME_DOT_PASS = "accessbyname.pass";

        public static final String PARENT_DOT_NAME = "parent.name";
        public static final String PARENT_DOT_ID = "parent.id";

        /**
         * The five history fields that BOOC_ADDITIONAL_SELECT_STMTS requests instead of the whole
         * history.
         */
        public static final String HISTORY_DOT_EVENT = "history.event";
        public static final String HISTORY_DOT_DESCRIPTION = "history.description";
        public static final String HISTORY_DOT_STATE = "history.state";
        public static final String HISTORY_DOT_TIME = "history.time";
        public static final String HISTORY_DOT_USER = "history.user";

        /*
         * Internal selectables.
         */
        public static final String _HISTORY = "_history";
        /**
         * Underscore-prefixed names; none of the static blocks in Crawler adds them to a select
         * set directly.
         */
        public static final String _HISTORY_EVENT = "_history_event";
        public static final String _HISTORY_USER = "_history_user";
        public static final String _HISTORY_TIME = "_history_time";
        public static final String _HISTORY_STATE = "_history_state";
        public static final String _HISTORY_INFO = "_history_info";

        public static final String _STATE_DETAILS = "_state_details";
        public static final String _STATE_DETAILS_ARRAY = "_state_details[]";

        public static final String _OWNER = "_owner";

        public static final String _OWNER_EXTERNALID = "_owner_externalid";

        public static final String _INVERTED_ACCESS = "_inverted_access";
        public static final String _INVERTED_ACCESSBYNAME_DOT_PASS = "_inverted_accessbyname.pass";

        /*
         * Crawler related selectables.
         */
        public static final String _CRAWL_TIME = "_crawl_time";
        /**
         * Crawl time and transaction id, also underscore-prefixed.
         */
        public static final String _CRAWL_TRANSACTION_ID = "_crawl_transaction_id";

        /*
         * Expanded collection fields.
         */
        public static final String ATTRIBUTE_ARRAY_DOT_VALUE = "attribute[].value";
        /**
         * The empty bracket pair leaves the key open; SelectablePattern matches the same shapes
         * with a key written between the brackets, as in attribute[Weight].type yielding Weight.
         */
        public static final String ATTRIBUTE_ARRAY_DOT_TYPE = "attribute[].type";
        public static final String ATTRIBUTE_ARRAY_DOT_SIZE = "attribute[].size";

        public static final String ATTRIBUTE_DOT_OWNER = "attribute.owner";
        public static final String ATTRIBUTE_DOT_NAME = "attribute.name";

        public static final String IMMEDIATE_ATTRIBUTE_ARRAY_DOT_NAME = "immediateattribute[].name";
        public static final String IMMEDIATE_ATTRIBUTE_ARRAY_DOT_ID = "immediateattribute[].id";
        public static final String IMMEDIATE_ATTRIBUTE_ARRAY_DOT_OWNER = "immediateattribute[].owner";
        public static final String IMMEDIATE_ATTRIBUTE_ARRAY_DOT_TYPE = "immediateattribute[].type";
        public static final String IMMEDIATE_ATTRIBUTE_ARRAY_DOT_VALUETYPE = "immediateattribute[].valuetype";

        public static final String DERIVATIVE_ARRAY_DOT_ID = "derivative[].id";
        public static final String DERIVATIVE_ARRAY_DOT_NAME = "derivative[].name";
        /**
         * Concatenating with IMMEDIATE_DERIVATIVE is still a constant expression, so the value
         * immediatederivative[].id is inlined like the literals around it.
         */
        public static final String IMMEDIATE_DERIVATIVE_ARRAY_DOT_ID = IMMEDIATE_DERIVATIVE + "[].id";
        public static final String IMMEDIATE_DERIVATIVE_ARRAY_DOT_NAME = IMMEDIATE_DERIVATIVE + "[].name";

        public static final String PATHS_ARRAY_DOT_PATH_DOT_ID = "paths[].path.id";

        public static final String TO_ARRAY_DOT_PHYSICALID = "to[].physicalid";
        public static final String FROM_ARRAY_DOT_PHYSICALID = "from[].physicalid";
        public static final String ELEMENT_ARRAY_DOT_PHYSICALID = "element[].physicalid";

        /**
         * Wildcard selectables ending in .*; the policy set requests these state and user forms,
         * the business object set the first one.
         */
        public static final String STATE_ARRAY_DOT_ALL = "state[].*";
        public static final String STATE_ARRAY_DOT_USER_ARRAY_DOT_ALL = "state[].user[].*";
        public static final String STATE_ARRAY_DOT_USER_ARRAY_DOT_USER_DOT_ID = "state[].user[].user.id";

        public static final String STATE_ARRAY_DOT_NAME = "state[].name";

        public static final String STATE_ARRAY_DOT_ID = "state[].id";
        public static final String STATE_ARRAY_DOT_SIGNATURE_DOT_ALL = "state[].signature[].*";

        /**
         * Property selectables requested by the type, admin and user sets: value and target id;
         * the name form has PROPERTY_ARRAY_DOT_NAME_PATTERN as its keyed counterpart.
         */
        public static final String PROPERTY_ARRAY_DOT_TO_DOT_ID = "property[].to.id";
        public static final String PROPERTY_ARRAY_DOT_VALUE = "property[].value";
        public static final String PROPERTY_ARRAY_DOT_NAME = "property[].name";

        public static final String INTERFACE_ARRAY_DOT_NAME = "interface[].name";
        public static final String INTERFACE_ARRAY_DOT_ID = "interface[].id";

        public static final String ALLCHILDREN_ARRAY_DOT_ID = "allchildren[].id";
        public static final String ALLPARENTS_ARRAY_DOT_ID = "allparents[].id";
        public static final String UNIT_ARRAY_DOT_NAME = "unit[].name";
        public static final String UNIT_ARRAY_DOT_ID = "unit[].id";
        public static final String UNIT_ARRAY_DOT_ALL = "unit[].*";
        public static final String UNIT_ARRAY_DOT_PROPERTY_ARRAY_DOT_NAME = "unit[].property[].name";
        public static final String UNIT_ARRAY_DOT_PROPERTY_ARRAY_DOT_VALUE = "unit[].property[].value";
        public static final String UNIT_ARRAY_DOT_PROPERTY_ARRAY_DOT_TO_DOT_ID = "unit[].property[].to.id";
        public static final String UNIT_ARRAY_DOT_DIMENSION_DOT_ID = "unit[].dimension.id";

        public static final String DBUNIT_ARRAY_DOT_NAME = "dbunit[].name";

        public static final String ATTRIBUTE_ARRAY_DOT_NAME = "attribute[].name";
        public static final String ATTRIBUTE_ARRAY_DOT_ID = "attribute[].id";

        /**
         * The allstate forms have no brackets after allstate, unlike the state[] forms; the policy
         * set requests both families.
         */
        public static final String ALLSTATE_DOT_ALL = "allstate.*";
        public static final String ALLSTATE_DOT_NAME = "allstate.name";
        public static final String ALLSTATE_DOT_ID = "allstate.id";
        public static final String ALLSTATE_DOT_USER_ARRAY_DOT_ALL = "allstate.user[].*";
        public static final String ALLSTATE_DOT_USER_ARRAY_DOT_USER_DOT_ID = "allstate.user[].user.id";
        /**
         * File formats selectable.
         */
        public static final String FORMAT2 = "format2";

        /**
         * File formats selectable.
         */
        public static final String FORMAT2_ARRAY_DOT_FILE_ARRAY_DOT_ALL = "format2[].file[].*";
        /**
         * All format ids of a business object
         */
        public static final String FORMAT2_ARRAY_DOT_FORMAT_DOT_ID = "format2[].format.id";

        /*
         * Pass arrays.
         */
        public static final String ACCESS_DOT_PASS_ARRAY = "access.pass[]";
        /**
         * Pass arrays and key lists end at the bare [] with no trailing field, and their keyed
         * patterns in SelectablePattern likewise end right after the closing bracket.
         */
        public static final String ACCESSBYNAME_DOT_PASS_ARRAY = "accessbyname.pass[]";

        /*
         * Collectibles and key lists.
         */
        public static final String ACCESS_ARRAY = "access[]";
        public static final String FILTER_ARRAY = "filter[]";
        public static final String RANGE_ARRAY = "range[]";

        /**
         * user[].user has USER_ARRAY_DOT_USER_PATTERN as its keyed counterpart, so
         * user[Reviewer].user yields Reviewer.
         */
        public static final String USER_ARRAY = "user[]";
        public static final String USER_ARRAY_DOT_USER = "user[].user";

        public static final String POLICY_ARRAY = "policy[]";
        public static final String POLICY_ARRAY_DOT_NAME = "policy[].name";
        public static final String POLICY_ARRAY_DOT_ID = "policy[].id";

        public static final String STATE_ARRAY = "state[]";
        public static final String OWNER_ARRAY = "owner[]";

        public static final String MINOR_SEQUENCE_ARRAY = "minorsequence[]";
        public static final String MAJOR_SEQUENCE_ARRAY = "majorsequence[]";
        public static final String FORMAT_ARRAY = "format[]";

        public static final String ASSIGNMENT_ARRAY = "assignment[]";
        public static final String ASSIGNMENT_ARRAY_DOT_ID = "assignment[].id";
        public static final String ROLEASSIGNMENT_ARRAY = "roleassignment[]";
        public static final String ROLEASSIGNMENT_ARRAY_DOT_ID = "roleassignment[].id";

        public static final String CHILD_ARRAY = "child[]";
        public static final String CHILD_ARRAY_DOT_ID = "child[].id";
        public static final String PARENT_ARRAY = "parent[]";
        public static final String PARENT_ARRAY_DOT_ID = "parent[].id";
        public static final String ANCESTOR_ARRAY = "ancestor[]";
        public static final String ANCESTOR_ARRAY_DOT_ID = "ancestor[].id";
        public static final String PERSON_ARRAY = "person[]";
        public static final String PERSON_ARRAY_DOT_ID = "person[].id";
        public static final String SITE_ARRAY = "site[]";
        public static final String PROJECT_ARRAY = "project[]";
        public static final String PROJECT_ARRAY_DOT_ID = "project[].id";
        public static final String ROLE_ARRAY = "role[]";
        public static final String ROLE_ARRAY_DOT_ID = "role[].id";
        public static final String ORG_ARRAY = "org[]";
        public static final String ORG_ARRAY_DOT_ID = "org[].id";

        public static final String FROMREL_ARRAY_DOT_ID = "fromrel[].id";
        public static final String FROMREL_ARRAY_DOT_NAME = "fromrel[].name";
        public static final String TOREL_ARRAY_DOT_ID = "torel[].id";
        public static final String TOREL_ARRAY_DOT_NAME = "torel[].name";

        public static final String FROMPATHTYPE_ARRAY_DOT_ID = "frompathtype[].id";
        public static final String FROMPATHTYPE_ARRAY_DOT_NAME = "frompathtype[].name";
        public static final String TOPATHTYPE_ARRAY_DOT_ID = "topathtype[].id";
        public static final String TOPATHTYPE_ARRAY_DOT_NAME = "topathtype[].name";
        public static final String PATHTYPE_ARRAY_DOT_ID = "pathtype[].id";
        public static final String PATHTYPE_ARRAY_DOT_NAME = "pathtype[].name";

        public static final String RELATIONSHIP_ARRAY_DOT_ID = "relationship[].id";
        public static final String TYPE_ARRAY_DOT_ID = "type[].id";
        public static final String TYPE_ARRAY_DOT_NAME = "type[].name";
        public static final String TOTYPE_ARRAY_DOT_ID = "totype[].id";
        public static final String TOTYPE_ARRAY_DOT_NAME = "totype[].name";
        public static final String FROMTYPE_ARRAY_DOT_ID = "fromtype[].id";
        public static final String FROMTYPE_ARRAY_DOT_NAME = "fromtype[].name";

        public static final String VAULT_ARRAY = "vault[]";
        public static final String PRODUCT_ARRAY = "product[]";
        public static final String INFO_ARRAY = "info[]";

        private Selectable() {

        }

    }

    /**
     * Patterns matching fully qualified selectables with a map key.
     */
    public static final class SelectablePattern {

        /**
         * Each pattern anchors a fixed prefix, captures the text between the brackets in the group
         * named by SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME, then requires a fixed suffix:
         * child[Part].id yields mapKey Part. A .* key group is greedy, so child[a][b].id yields
         * a][b. The unit patterns use [^\[]* and reject keys containing [, the format2 file
         * patterns use .+ and need a non-empty key, so format2[generic].file[f].name yields
         * generic, and STATE_ARRAY_PATTERN accepts any text after the closing bracket and dot.
         */
        private SelectablePattern() {

        }

        /**
         * The map key pattern group.
         */
        public static final String SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME = "mapKey";
        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#ROLEASSIGNMENT_ARRAY_DOT_ID}.
         */
        public static final Pattern ROLEASSIGNMENT_ARRAY_DOT_ID_PATTERN = Pattern
                .compile("^roleassignment\\[(?<" + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\].id$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#CHILD_ARRAY_DOT_ID}.
         */
        public static final Pattern CHILD_ARRAY_DOT_ID_PATTERN = Pattern.compile("^child\\[(?<"
                + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\].id$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#FORMAT_ARRAY_DOT_ID}.
         */
        public static final Pattern FORMAT_ARRAY_DOT_ID_PATTERN = Pattern.compile("^format\\[(?<"
                + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\].id$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#PARENT_ARRAY_DOT_ID}.
         */
        public static final Pattern PARENT_ARRAY_DOT_ID_PATTERN = Pattern.compile("^parent\\[(?<"
                + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\].id$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#ANCESTOR_ARRAY_DOT_ID}.
         */
        public static final Pattern ANCESTOR_ARRAY_DOT_ID_PATTERN = Pattern.compile("^ancestor\\[(?<"
                + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\].id$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#PERSON_ARRAY_DOT_ID}.
         */
        public static final Pattern PERSON_ARRAY_DOT_ID_PATTERN = Pattern.compile("^person\\[(?<"
                + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\].id$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#PROJECT_ARRAY_DOT_ID}.
         */
        public static final Pattern PROJECT_ARRAY_DOT_ID_PATTERN = Pattern.compile("^project\\[(?<"
                + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\].id$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#ROLE_ARRAY_DOT_ID}.
         */
        public static final Pattern ROLE_ARRAY_DOT_ID_PATTERN = Pattern.compile("^role\\[(?<"
                + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\].id$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#ORG_ARRAY_DOT_ID}.
         */
        public static final Pattern ORG_ARRAY_DOT_ID_PATTERN = Pattern.compile("^org\\[(?<"
                + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\].id$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#ASSIGNMENT_ARRAY_DOT_ID}.
         */
        public static final Pattern ASSIGNMENT_ARRAY_DOT_ID_PATTERN = Pattern.compile("^assignment\\[(?<"
                + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\].id$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#POLICY_ARRAY_DOT_NAME}.
         */
        public static final Pattern POLICY_ARRAY_DOT_NAME_PATTERN = Pattern.compile("^policy\\[(?<"
                + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\].name$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#POLICY_ARRAY_DOT_ID}.
         */
        public static final Pattern POLICY_ARRAY_DOT_ID_PATTERN = Pattern.compile("^policy\\[(?<"
                + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\].id$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#ATTRIBUTE_DOT_NAME}.
         */
        public static final Pattern ATTRIBUTE_DOT_NAME_PATTERN = Pattern.compile("^attribute\\[(?<"
                + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\].name$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#IMMEDIATE_ATTRIBUTE_ARRAY_DOT_NAME}.
         */
        public static final Pattern IMMEDIATE_ATTRIBUTE_ARRAY_DOT_NAME_PATTERN = Pattern.compile("^"
                + Selectable.IMMEDIATE_ATTRIBUTE + "\\[(?<" + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\].name$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#IMMEDIATE_ATTRIBUTE_ARRAY_DOT_ID}.
         */
        public static final Pattern IMMEDIATEATTRIBUTE_ARRAY_DOT_ID_PATTERN = Pattern
                .compile("^immediateattribute\\[(?<" + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\].id$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#DERIVATIVE_ARRAY_DOT_NAME}.
         */
        public static final Pattern DERIVATIVE_ARRAY_DOT_NAME_PATTERN = Pattern.compile("^derivative\\[(?<"
                + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\].name$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#DERIVATIVE_ARRAY_DOT_ID}.
         */
        public static final Pattern DERIVATIVE_ARRAY_DOT_ID_PATTERN = Pattern.compile("^derivative\\[(?<"
                + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\].id$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#IMMEDIATE_DERIVATIVE_ARRAY_DOT_NAME}.
         */
        public static final Pattern IMMEDIATE_DERIVATIVE_ARRAY_DOT_NAME_PATTERN = Pattern.compile("^"
                + Selectable.IMMEDIATE_DERIVATIVE + "\\[(?<" + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\].name$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#IMMEDIATE_DERIVATIVE_ARRAY_DOT_ID}.
         */
        public static final Pattern IMMEDIATE_DERIVATIVE_ARRAY_DOT_ID_PATTERN = Pattern.compile("^"
                + Selectable.IMMEDIATE_DERIVATIVE + "\\[(?<" + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\].id$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#ATTRIBUTE_ARRAY_DOT_TYPE}.
         */
        public static final Pattern ATTRIBUTE_ARRAY_DOT_TYPE_PATTERN = Pattern.compile("^attribute\\[(?<"
                + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\].type$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#TYPE_DOT_ATTRIBUTE_ARRAY_DOT_NAME}.
         */
        public static final Pattern TYPE_DOT_ATTRIBUTE_ARRAY_DOT_NAME_PATTERN = Pattern.compile("^type.attribute\\[(?<"
                + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\].name$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#TOTYPE_ARRAY_DOT_ID}.
         */
        public static final Pattern TOTYPE_ARRAY_DOT_ID_PATTERN = Pattern.compile("^totype\\[(?<"
                + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\].id$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#TOTYPE_ARRAY_DOT_NAME}.
         */
        public static final Pattern TOTYPE_ARRAY_DOT_NAME_PATTERN = Pattern.compile("^totype\\[(?<"
                + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\].name$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#FROMTYPE_ARRAY_DOT_ID}.
         */
        public static final Pattern FROMTYPE_ARRAY_DOT_ID_PATTERN = Pattern.compile("^fromtype\\[(?<"
                + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\].id$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#FROMTYPE_ARRAY_DOT_NAME}.
         */
        public static final Pattern FROMTYPE_ARRAY_DOT_NAME_PATTERN = Pattern.compile("^fromtype\\[(?<"
                + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\].name$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#TOPATHTYPE_ARRAY_DOT_ID}.
         */
        public static final Pattern TOPATHTYPE_ARRAY_DOT_ID_PATTERN = Pattern.compile("^topathtype\\[(?<"
                + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\].id$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#TOPATHTYPE_ARRAY_DOT_NAME}.
         */
        public static final Pattern TOPATHTYPE_ARRAY_DOT_NAME_PATTERN = Pattern.compile("^topathtype\\[(?<"
                + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\].name$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#FROMPATHTYPE_ARRAY_DOT_ID}.
         */
        public static final Pattern FROMPATHTYPE_ARRAY_DOT_ID_PATTERN = Pattern.compile("^frompathtype\\[(?<"
                + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\].id$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#FROMPATHTYPE_ARRAY_DOT_NAME}.
         */
        public static final Pattern FROMPATHTYPE_ARRAY_DOT_NAME_PATTERN = Pattern.compile("^frompathtype\\[(?<"
                + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\].name$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#ALLPARENTS_ARRAY_DOT_ID}.
         */
        public static final Pattern ALLPARENTS_ARRAY_DOT_ID_PATTERN = Pattern.compile("^allparents\\[(?<"
                + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\].id$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#ALLCHILDREN_ARRAY_DOT_ID}.
         */
        public static final Pattern ALLCHILDREN_ARRAY_DOT_ID_PATTERN = Pattern.compile("^allchildren\\[(?<"
                + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\].id$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#RELATIONSHIP_ARRAY_DOT_ID}.
         */
        public static final Pattern RELATIONSHIP_ARRAY_DOT_ID_PATTERN = Pattern.compile("^relationship\\[(?<"
                + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\].id$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#TYPE_ARRAY_DOT_ID}.
         */
        public static final Pattern TYPE_ARRAY_DOT_ID_PATTERN = Pattern.compile("^type\\[(?<"
                + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\].id$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#PATHTYPE_ARRAY_DOT_ID}.
         */
        public static final Pattern PATHTYPE_ARRAY_DOT_ID_PATTERN = Pattern.compile("^pathtype\\[(?<"
                + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\].id$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#PATHTYPE_ARRAY_DOT_NAME}.
         */
        public static final Pattern PATHTYPE_ARRAY_DOT_NAME_PATTERN = Pattern.compile("^pathtype\\[(?<"
                + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\].name$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#FROMREL_ARRAY_DOT_ID}.
         */
        public static final Pattern FROMREL_ARRAY_DOT_ID_PATTERN = Pattern.compile("^fromrel\\[(?<"
                + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\].id$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#FROMREL_ARRAY_DOT_NAME}.
         */
        public static final Pattern FROMREL_ARRAY_DOT_NAME_PATTERN = Pattern.compile("^fromrel\\[(?<"
                + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\].name$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#TOREL_ARRAY_DOT_ID}.
         */
        public static final Pattern TOREL_ARRAY_DOT_ID_PATTERN = Pattern.compile("^torel\\[(?<"
                + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\].id$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#TOREL_ARRAY_DOT_NAME}.
         */
        public static final Pattern TOREL_ARRAY_DOT_NAME_PATTERN = Pattern.compile("^torel\\[(?<"
                + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\].name$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#INTERFACE_DOT_ATTRIBUTE_DOT_NAME}
         * .
         */
        public static final Pattern INTERFACE_DOT_ATTRIBUTE_DOT_NAME_PATTERN = Pattern.compile("^"
                + Selectable.INTERFACE_DOT_ATTRIBUTE + "\\[(?<" + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\].name$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#PATHS_ARRAY_DOT_PATH_DOT_ID}.
         */
        public static final Pattern PATHS_ARRAY_DOT_PATH_DOT_ID_PATTERN = Pattern.compile("^paths\\[(?<"
                + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\].path.id$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#STATE_ARRAY_DOT_NAME}.
         */
        public static final Pattern STATE_ARRAY_DOT_NAME_PATTERN = Pattern.compile("^state\\[(?<"
                + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\].name$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#STATE_ARRAY_DOT_ID}.
         */
        public static final Pattern STATE_ARRAY_DOT_ID_PATTERN = Pattern.compile("^state\\[(?<"
                + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\].id$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#PROPERTY_ARRAY_DOT_NAME}.
         */
        public static final Pattern PROPERTY_ARRAY_DOT_NAME_PATTERN = Pattern.compile("^property\\[(?<"
                + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\].name$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#INTERFACE_ARRAY_DOT_NAME}.
         */
        public static final Pattern INTERFACE_ARRAY_DOT_NAME_PATTERN = Pattern.compile("^interface\\[(?<"
                + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\].name$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#INTERFACE_ARRAY_DOT_ID}.
         */
        public static final Pattern INTERFACE_ARRAY_DOT_ID_PATTERN = Pattern.compile("^interface\\[(?<"
                + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\].id$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#UNIT_ARRAY_DOT_NAME}.
         */
        public static final Pattern UNIT_ARRAY_DOT_NAME_PATTERN = Pattern.compile("^" + Selectable.UNIT
                + "\\[(?<" + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">[^\\[]*)\\].name$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#UNIT_ARRAY_DOT_ID}.
         */
        public static final Pattern UNIT_ARRAY_DOT_ID_PATTERN = Pattern.compile("^" + Selectable.UNIT + "\\[(?<"
                + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">[^\\[]*)\\].id$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#ATTRIBUTE_ARRAY_DOT_NAME}.
         */
        public static final Pattern ATTRIBUTE_ARRAY_DOT_NAME_PATTERN = Pattern.compile("^" + Selectable.ATTRIBUTE
                + "\\[(?<" + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\].name$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#STATUS_ARRAY}.
         */
        public static final Pattern STATUS_ARRAY_PATTERN = Pattern.compile("^" + Selectable.STATUS + "\\[(?<"
                + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\]$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#NEEDSYNCHRONIZATION_ARRAY}.
         */
        public static final Pattern NEEDSYNCHRONIZATION_ARRAY_PATTERN = Pattern.compile("^"
                + Selectable.NEEDSYNCHRONIZATION + "\\[(?<" + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\]$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#LOCATIONFILE_ARRAY}.
         */
        public static final Pattern LOCATIONFILE_ARRAY_PATTERN = Pattern.compile("^" + Selectable.LOCATIONFILE
                + "\\[(?<" + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\]$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#LASTACCESS_ARRAY}.
         */
        public static final Pattern LASTACCESS_ARRAY_PATTERN = Pattern.compile("^" + Selectable.LASTACCESS
                + "\\[(?<" + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\]$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#LASTSYNC_ARRAY}.
         */
        public static final Pattern LASTSYNC_ARRAY_PATTERN = Pattern.compile("^" + Selectable.LASTSYNC + "\\[(?<"
                + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\]$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#ATTRIBUTE_ARRAY_DOT_ID}.
         */
        public static final Pattern ATTRIBUTE_ARRAY_DOT_ID_PATTERN = Pattern.compile("^" + Selectable.ATTRIBUTE
                + "\\[(?<" + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\].id$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#ALLSTATE_DOT_ID}.
         */
        public static final Pattern ALLSTATE_ARRAY_DOT_ID_PATTERN = Pattern.compile("^allstate\\[(?<"
                + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\].id$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#MEMBER_ARRAY_DOT_ID}.
         */
        public static final Pattern MEMBER_ARRAY_DOT_ID_PATTERN = Pattern.compile("^member\\[(?<"
                + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\].id$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#USESPACKAGE_ARRAY_DOT_ID}.
         */
        public static final Pattern USESPACKAGE_ARRAY_DOT_ID_PATTERN = Pattern.compile("^usespackage\\[(?<"
                + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\].id$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#TO_ARRAY_DOT_PHYSICALID}.
         */
        public static final Pattern TO_ARRAY_DOT_PHYSICALID_PATTERN = Pattern.compile("^" + Selectable.TO
                + "\\[(?<" + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\].physicalid$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#FROM_ARRAY_DOT_PHYSICALID}.
         */
        public static final Pattern FROM_ARRAY_DOT_PHYSICALID_PATTERN = Pattern.compile("^" + Selectable.FROM
                + "\\[(?<" + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\].physicalid$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#ELEMENT_ARRAY_DOT_PHYSICALID}.
         */
        public static final Pattern ELEMENT_ARRAY_DOT_PHYSICALID_PATTERN = Pattern.compile("^"
                + Selectable.ELEMENT + "\\[(?<" + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\].physicalid$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#ACCESS_DOT_PASS_ARRAY}.
         */
        public static final Pattern ACCESS_DOT_PASS_ARRAY_PATTERN = Pattern.compile("^"
                + Selectable.ACCESS_DOT_PASS + "\\[(?<" + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\]$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#ACCESSBYNAME_DOT_PASS_ARRAY}.
         */
        public static final Pattern ACCESSBYNAME_DOT_PASS_ARRAY_PATTERN = Pattern.compile("^"
                + Selectable.ACCESSBYNAME_DOT_PASS + "\\[(?<" + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\]$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#STATE_ARRAY}.
         */
        public static final Pattern STATE_ARRAY_PATTERN = Pattern.compile("^" + Selectable.STATE + "\\[(?<"
                + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\]\\..*");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#_STATE_DETAILS_ARRAY}.
         */
        public static final Pattern _STATE_DETAILS_ARRAY_PATTERN = Pattern.compile("^" + Selectable._STATE_DETAILS
                + "\\[(?<" + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\]$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#USER_ARRAY_DOT_USER}.
         */
        public static final Pattern USER_ARRAY_DOT_USER_PATTERN = Pattern.compile("^user\\[(?<"
                + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\].user$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#ACCESS_ARRAY}.
         */
        public static final Pattern ACCESS_ARRAY_PATTERN = Pattern.compile("^" + Selectable.ACCESS + "\\[(?<"
                + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\]$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#FILTER_ARRAY}.
         */
        public static final Pattern FILTER_ARRAY_PATTERN = Pattern.compile("^" + Selectable.FILTER + "\\[(?<"
                + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\]$");

        /**
         * Matching for fully qualified selectables and key patterns of type {@link Selectable#INFO_ARRAY}.
         */
        public static final Pattern INFO_ARRAY_PATTERN = Pattern.compile("^" + Selectable.INFO + "\\[(?<"
                + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.*)\\]$");

        /**
         * Matching for fully qualified file name selectables below {@link Selectable#FORMAT2}.
         */
        public static final Pattern FORMAT2_ARRAY_DOT_FILE_ARRAY_DOT_NAME_PATTERN = Pattern.compile("^"
                + Selectable.FORMAT2 + "\\[(?<" + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.+)\\].file\\[.+\\].name$");

        /**
         * Matching for fully qualified file id selectables below {@link Selectable#FORMAT2}.
         */
        public static final Pattern FORMAT2_ARRAY_DOT_FILE_ARRAY_DOT_FILEID_PATTERN = Pattern.compile("^"
                + Selectable.FORMAT2 + "\\[(?<" + SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME + ">.+)\\].file\\[.+\\].fileid$");

    }

    /**
     * Holder for how tenant names are composed.
     */
    public static final class Tenant {

        public static final String SEPARATOR = "@@";

        private Tenant() {

        }
    }

}
