package com.ds.apollo.er.crawler.db;

import com.ds.apollo.er.crawler.ERCrawlerConstants;
import com.ds.apollo.er.crawler.data.Record;
import com.ds.apollo.er.crawler.data.RecordKind;
import com.ds.apollo.er.crawler.db.tenant.TenantDatabaseContext;
import com.ds.apollo.er.crawler.util.DateTimeHelper;
import com.ds.apollo.er.crawler.util.Strings;
import com.google.common.base.Splitter;
import com.google.common.collect.Iterables;

import java.io.IOException;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import matrix.util.MatrixException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdminRecordLoader {

    private static final Logger LOGGER = LoggerFactory.getLogger(AdminRecordLoader.class);

    /* delimiter between multiple values of the same selectable */
    private static final String CSELECTDELIM = "\u0007";

    private static final Splitter CSELECTDELIM_SPLITTER = Splitter.on(CSELECTDELIM);

    private static final int DEFAULT_PAGE_SIZE = 32;

    private static final Set<String> DATE_TIME_SELECTABLES;

    static {
        Set<String> dateTimeSelectables = new HashSet<>();
        dateTimeSelectables.add("modified");
        dateTimeSelectables.add("originated");

        DATE_TIME_SELECTABLES = Collections.unmodifiableSet(dateTimeSelectables);
    }

    public static final class Builder {
        private final Set<String> selectStmts;
        private DateTimeFormatter outputDateTimeFormatter;
        private int pageSize;
        private boolean queryTenantOnly;

        public Builder() {
            this.selectStmts = new HashSet<>();
            this.outputDateTimeFormatter = null;
            this.pageSize = DEFAULT_PAGE_SIZE;
            this.queryTenantOnly = false;
        }

        public Builder withSelectStmt(String selectStmt) {
            this.selectStmts.add(Strings.requireNotNullOrEmpty(selectStmt, "selectStmt"));

            return this;
        }

        public Builder withSelectStmts(Collection<String> selectStmts) {
            this.selectStmts.addAll(selectStmts);

            return this;
        }

        public Builder withSelectStmts(String... selectStmts) {
            if (selectStmts != null) {
                for (String selectStmt : selectStmts) {
                    this.selectStmts.add(selectStmt);
                }
            }

            return this;
        }

        public Builder withQueryTenantOnly(boolean queryTenantOnly) {
            this.queryTenantOnly = queryTenantOnly;

            return this;
        }

        public Builder withOutputDateTimeFormatter(DateTimeFormatter outputDateTimeFormatter) {
            this.outputDateTimeFormatter = outputDateTimeFormatter;

            return this;
        }

        public Builder withPageSize(int pageSize) {
            if (pageSize < 1) {
                throw new IllegalArgumentException("pageSize MUST BE greater than 0");
            }

            this.pageSize = pageSize;

            return this;
        }

        public AdminRecordLoader build(RecordKind adminRecordKind) {
            return new AdminRecordLoader(adminRecordKind, reduceSelectStmts(this.selectStmts), this.outputDateTimeFormatter, this.pageSize, this.queryTenantOnly);
        }

        private static final Set<String> reduceSelectStmts(Collection<String> selectStmts) {
            final Set<String> wildcardedSelectStmts = new HashSet<>();

            for (String selectStmt : selectStmts) {
                if (selectStmt.endsWith(".*")) {
                    wildcardedSelectStmts.add(selectStmt);
                }
            }

            final Set<String> reducedSelectStmts = new HashSet<>();
            /* no need to optimize if there are no wildcards */
            if (wildcardedSelectStmts.isEmpty()) {
                reducedSelectStmts.addAll(selectStmts);

                return optimizeSelectStmts(reducedSelectStmts);
            }

            /* remove all non-wildcarded selectables that are already present as part of a wildcarded selectable */
            for (String selectStmt : selectStmts) {
                /* already a wildcarded selectStmt? */
                if (wildcardedSelectStmts.contains(selectStmt)) {
                    continue;
                }

                final int lastIndexOfPeriod = selectStmt.lastIndexOf('.');
                /* does the selectStmt have any '.'? */
                if (lastIndexOfPeriod > 0) {
                    final String wildcardedSubSelectStmt = selectStmt.substring(0, lastIndexOfPeriod) + ".*";
                    /* no? select it */
                    if (!wildcardedSelectStmts.contains(wildcardedSubSelectStmt)) {
                        reducedSelectStmts.add(selectStmt);
                    }
                } else {
                    reducedSelectStmts.add(selectStmt);
                }
            }

            /* add all wildcarded selections */
            reducedSelectStmts.addAll(wildcardedSelectStmts);

            return optimizeSelectStmts(reducedSelectStmts);
        }

        private static final Set<String> optimizeSelectStmts(Set<String> selectStmts) {
            /* optimization: if the only selectStmt is 'name', ignore it as it is already included in the response of the 'list' cmd */
            if (selectStmts.size() == 1 && selectStmts.contains("name")) {
                selectStmts.clear();
            }

            return selectStmts;
        }
    }

    @Nonnull
    private final RecordKind adminRecordKind;
    @Nonnull
    private final Set<String> selectStmts;
    @Nonnull
    private final Optional<DateTimeFormatter> optOutputDateTimeFormatter;
    private final int pageSize;
    private final boolean queryTenantOnly;

    private AdminRecordLoader(RecordKind adminRecordKind, Set<String> selectStmts, DateTimeFormatter outputDateTimeFormatter, int requestedPageSize, boolean queryTenantOnly) {
        Objects.requireNonNull(adminRecordKind, "adminRecordKind");
        if (!adminRecordKind.isAdmin()) {
            throw new IllegalArgumentException("'" + adminRecordKind + "' is not an admin " + adminRecordKind.getClass().getSimpleName());
        }
        if (adminRecordKind.isDependent()) {
            throw new IllegalArgumentException("'" + adminRecordKind + "' is a dependent " + adminRecordKind.getClass().getSimpleName());
        }

        this.adminRecordKind = adminRecordKind;
        this.selectStmts = Objects.requireNonNull(selectStmts, "selectStmts");
        this.optOutputDateTimeFormatter = Optional.ofNullable(outputDateTimeFormatter);
        this.pageSize = Math.max(1, requestedPageSize);
        this.queryTenantOnly = queryTenantOnly;
    }

    public List<Record> load(@Nonnull TenantDatabaseContext tenantDbContext, @Nonnull Set<String> adminRecordNames) throws MatrixException, IOException {
        Objects.requireNonNull(adminRecordNames, "adminRecordNames");

        List<Record> adminRecords = new ArrayList<>(adminRecordNames.size());
        load(tenantDbContext, adminRecordNames, Optional.empty(), adminRecordPage -> {
            for (Record adminRecord : adminRecordPage) {
                adminRecords.add(adminRecord);
            }
        });

        return adminRecords;
    }

    public List<Record> load(@Nonnull TenantDatabaseContext tenantDbContext, @Nonnull String query, @Nullable String typeKeyword) throws MatrixException, IOException {
        List<Record> adminRecords = new ArrayList<>();
        load(tenantDbContext, query, typeKeyword, Optional.empty(), adminRecordPage -> {
            for (Record adminRecord : adminRecordPage) {
                adminRecords.add(adminRecord);
            }
        });

        return adminRecords;
    }

    public int load(@Nonnull TenantDatabaseContext tenantDbContext, @Nonnull Set<String> adminRecordNames, Optional<String> projectId, @Nonnull Consumer<List<Record>> consumer) throws MatrixException, IOException {
        Objects.requireNonNull(adminRecordNames, "adminRecordNames");

        int loadCount = 0;
        for (Collection<String> batchedAdminRecordNames : Iterables.partition(adminRecordNames, this.pageSize)) {
            final String query = batchedAdminRecordNames.stream().collect(Collectors.joining(","));

            if (this.adminRecordKind.hasOwner()) {
                loadCount += load(tenantDbContext, query, projectId, consumer, new RecordIdentifierPredicate(batchedAdminRecordNames));
            } else {
                loadCount += load(tenantDbContext, query, projectId, consumer);
            }
        }

        return loadCount;
    }

    public int load(@Nonnull TenantDatabaseContext tenantDbContext, @Nonnull String query, @Nonnull Consumer<List<Record>> consumer) throws MatrixException, IOException {
        return load(tenantDbContext, query, null, Optional.empty(), consumer);
    }

    public int load(@Nonnull TenantDatabaseContext tenantDbContext, @Nonnull String query, @Nonnull Optional<String> projectId, @Nonnull Consumer<List<Record>> consumer) throws MatrixException, IOException {
        return load(tenantDbContext, query, null, projectId, consumer);
    }

    public int load(@Nonnull TenantDatabaseContext tenantDbContext, @Nonnull String query, @Nullable String typeKeyword, @Nonnull Consumer<List<Record>> consumer) throws MatrixException, IOException {
        return load(tenantDbContext, query, typeKeyword, Optional.empty(), consumer, null);
    }

    public int load(@Nonnull TenantDatabaseContext tenantDbContext, @Nonnull String query, @Nullable String typeKeyword, @Nonnull Optional<String> projectId, @Nonnull Consumer<List<Record>> consumer) throws MatrixException, IOException {
        return load(tenantDbContext, query, typeKeyword, projectId, consumer, null);
    }

    private int load(@Nonnull TenantDatabaseContext tenantDbContext, @Nonnull String query, Optional<String> projectId, @Nonnull Consumer<List<Record>> consumer, @Nonnull Predicate<Record> adminRecordPredicate) throws MatrixException, IOException {
        return load(tenantDbContext, query, null, projectId, consumer, adminRecordPredicate);
    }

    private int load(@Nonnull TenantDatabaseContext tenantDbContext, @Nonnull String query, @Nullable String typeKeyword, @Nonnull Optional<String> projectId, @Nonnull Consumer<List<Record>> consumer, @Nullable Predicate<Record> adminRecordPredicate) throws MatrixException, IOException {
        Objects.requireNonNull(tenantDbContext, "tenantDbContext");
        Strings.requireNotNullOrEmpty(query, "query");

        final Optional<String> optTypeKeyword = Optional.ofNullable(typeKeyword);
        final Optional<Predicate<Record>> optAdminRecordPredicate = Optional.ofNullable(adminRecordPredicate);
        final DateTimeFormatter inputDateTimeFormatter;
        if (this.optOutputDateTimeFormatter.isPresent()) {
            inputDateTimeFormatter = DateTimeFormatter.ofPattern(tenantDbContext.getDatabaseDateFormat().toPattern());
        } else {
            inputDateTimeFormatter = null;
        }

        List<Record> page = new ArrayList<>();
        int[] totalCount = { 0 };

        ParameterizedCommand listCmd = createAdminRecordCmd(tenantDbContext, this.adminRecordKind, query, optTypeKeyword, queryTenantOnly, this.selectStmts);
        /* no selectStmts: every output line is just the name of an admin record */
        if (this.selectStmts.isEmpty()) {
            final Record.Builder adminRecordBuilder = new Record.Builder();

            tenantDbContext.runMQLCommandStream(listCmd.getCmd(), listCmd.getParameters(), name -> {
                adminRecordBuilder.withKeyValue("name", name);
                page.add(adminRecordBuilder.build(this.adminRecordKind, projectId));
                adminRecordBuilder.recycle();

                if (page.size() >= pageSize) {
                    consumer.accept(page);
                    totalCount[0] += page.size();
                    page.clear();
                }

                LOGGER.trace("Loaded -> '{}'", name);
            });
        } else {
            final Record.Builder[] curAdminRecordBuilder = { null };
            final StringBuilder outputCache = LOGGER.isTraceEnabled() ? new StringBuilder() : null;
            final Map<String, String> keyValues = new HashMap<>();
            final String mqlAdminRecordWithNameOutputPrefix = getMQLAdminRecordWithNameOutputPrefix(this.adminRecordKind) + " ";

            tenantDbContext.runMQLCommandStream(listCmd.getCmd(), listCmd.getParameters(), input -> {
                final Record.Builder builder = curAdminRecordBuilder[0];

                if (input.startsWith(mqlAdminRecordWithNameOutputPrefix)) {
                    if (builder != null) {
                        setAdminRecordBuilderKeyValues(builder, this.adminRecordKind, keyValues);
                        addRecordToResultPage(page, builder.build(this.adminRecordKind, projectId), optAdminRecordPredicate);
                        keyValues.clear();
                        builder.recycle();
                        if (outputCache != null) {
                            LOGGER.trace("Loaded -> {{}{}}", System.lineSeparator(), outputCache.toString());
                            outputCache.setLength(0);
                        }
                    } else if (inputDateTimeFormatter != null) {
                        curAdminRecordBuilder[0] = new Record.Builder(inputDateTimeFormatter, this.optOutputDateTimeFormatter.get());
                    } else {
                        curAdminRecordBuilder[0] = new Record.Builder();
                    }
                } else {
                    final int kvDelim;
                    if ((kvDelim = input.indexOf("=")) > 0) {
                        final String key = input.substring(0, kvDelim).trim();
                        final String value = input.length() > (kvDelim + 1) ? input.substring(kvDelim + 1).trim() : "";
                        if (inputDateTimeFormatter != null && DATE_TIME_SELECTABLES.contains(key) && !value.isEmpty()) {
                            final String utcValue = DateTimeHelper.formatLocalDateTimeValueToUTC(value, inputDateTimeFormatter, this.optOutputDateTimeFormatter.get());
                            keyValues.compute(key, (k, v) -> v == null ? utcValue : v + CSELECTDELIM + utcValue);
                        } else {
                            keyValues.compute(key, (k, v) -> v == null ? value : v + CSELECTDELIM + value);
                        }
                    }
                }

                if (page.size() >= pageSize) {
                    consumer.accept(page);
                    totalCount[0] += page.size();
                    page.clear();
                }

                if (outputCache != null) {
                    outputCache.append(input);
                    outputCache.append(System.lineSeparator());
                }
            });

            /* add the last one, if any */
            if (curAdminRecordBuilder[0] != null) {
                setAdminRecordBuilderKeyValues(curAdminRecordBuilder[0], this.adminRecordKind, keyValues);
                addRecordToResultPage(page, curAdminRecordBuilder[0].build(this.adminRecordKind, projectId), optAdminRecordPredicate);
                if (outputCache != null) {
                    LOGGER.trace("Loaded -> {{}{}}", System.lineSeparator(), outputCache.toString());
                    outputCache.setLength(0);
                }
            }
        }

        if (page.size() > 0) {
            consumer.accept(page);
            totalCount[0] += page.size();
        }

        return totalCount[0];
    }

    private static final void addRecordToResultPage(List<Record> page, Record adminRecord, Optional<Predicate<Record>> optAdminRecordPredicate) {
        if (optAdminRecordPredicate.isPresent()) {
            if (optAdminRecordPredicate.get().test(adminRecord)) {
                page.add(adminRecord);
            }
        } else {
            page.add(adminRecord);
        }
    }

    private static final void setAdminRecordBuilderKeyValues(Record.Builder adminRecordBuilder, RecordKind adminRecordKind, Map<String, String> keyValues) {
        filterInvalidAttrKeyValues(adminRecordKind, keyValues);
        adminRecordBuilder.withKeyValues(keyValues.entrySet());
    }

    private static final void filterInvalidAttrKeyValues(RecordKind adminRecordKind, Map<String, String> keyValues) {
        final Set<String> bogusSelectStmts;
        if (adminRecordKind == RecordKind.PATH_TYPE) {
            bogusSelectStmts = ERCrawlerConstants.Crawler.BOGUS_PATHTYPE_SELECT_STMTS;
        } else {
            bogusSelectStmts = Collections.emptySet();
        }

        if (bogusSelectStmts.size() > 0) {
            /* X.PhysicalId -> "[" + PathType.Invalid.Physical Id + "]" where X is one of bogus select stmts */
            final Set<String> invalidSelectStmt2Values = new HashSet<>();
            for (String bogusSelectStmt : bogusSelectStmts) {
                final String bogusSelectStmtValue = keyValues.get(bogusSelectStmt);
                if (bogusSelectStmtValue != null && bogusSelectStmtValue.length() > 0) {
                    for (String invalidValue : CSELECTDELIM_SPLITTER.split(bogusSelectStmtValue)) {
                        invalidSelectStmt2Values.add(bogusSelectStmt + "[" + invalidValue + "].id");
                    }
                }
            }

            if (invalidSelectStmt2Values.size() > 0) {
                final Iterator<Map.Entry<String, String>> keyValuesIter = keyValues.entrySet().iterator();
                Map.Entry<String, String> keyValuesEntry = null;
                while (keyValuesIter.hasNext()) {
                    keyValuesEntry = keyValuesIter.next();
                    boolean okayToRemove = false;

                    if (keyValuesEntry.getKey().endsWith("].id")) {
                        for (String invalidSelectStmt : bogusSelectStmts) {
                            if (keyValuesEntry.getKey().startsWith(invalidSelectStmt + "[")) {
                                okayToRemove = true;
                                break;
                            }
                        }
                    }
                    if (okayToRemove) {
                        if (!invalidSelectStmt2Values.contains(keyValuesEntry.getKey())) {
                            keyValuesIter.remove();
                        } else {
                            invalidSelectStmt2Values.remove(keyValuesEntry.getKey());
                            int firstCSelectDelim = -1;
                            if ((firstCSelectDelim = keyValuesEntry.getValue().indexOf(CSELECTDELIM)) > -1) {
                                keyValuesEntry.setValue(keyValuesEntry.getValue().substring(0, firstCSelectDelim));
                            }
                        }
                    }
                }
            }
        }
    }

    private static String getMQLAdminRecordWithNameOutputPrefix(RecordKind adminRecordKind) {
        if (adminRecordKind.isAdmin() && adminRecordKind.isQueryable()) {
            switch (adminRecordKind) {
                case BUSINESS_OBJECT_TYPE: {
                    return "business";
                }
                case CONNECTION_TYPE: {
                    return "relationship";
                }
                case PATH_TYPE: {
                    return "Path type";
                }
                case INTERFACE_TYPE: {
                    return "interface";
                }
                case ATTRIBUTE: {
                    return "attribute";
                }
                case DIMENSION: {
                    return "business dimension";
                }
                case FORMAT: {
                    return "format";
                }
                case ACCESS_LIST: {
                    return "accesslist";
                }
                case GROUP: {
                    return "group";
                }
                case PERSON: {
                    return "person";
                }
                case ASSOCIATION: {
                    return "association";
                }
                case POLICY: {
                    return "policy";
                }
                case ROLE: {
                    return "role";
                }
                case PACKAGE: {
                    return "package";
                }
                case PATH: {
                    return "path";
                }
            }
        }

        throw new UnsupportedOperationException(adminRecordKind.toString());
    }

    private static ParameterizedCommand createAdminRecordCmd(TenantDatabaseContext tenantDbContext, RecordKind adminRecordKind, String query, Optional<String> typeKeyword, boolean queryTenantOnly, Set<String> initialSelectStmts) throws MatrixException {
        final int positionalIndexStart = 1;
        int positionalIndex = positionalIndexStart;

        final StringBuilder paramCmdBuf = new StringBuilder();
        /* list cmd */
        paramCmdBuf.append("list ");
        paramCmdBuf.append(adminRecordKind.asMQLCmd());

        if (queryTenantOnly) {
            paramCmdBuf.append(" tenantonly");
        }

        paramCmdBuf.append(" $");
        paramCmdBuf.append(positionalIndex++);

        paramCmdBuf.append(" ");

        if (typeKeyword.isPresent()) {
            paramCmdBuf.append("where \"$");
            paramCmdBuf.append(positionalIndex++);
            paramCmdBuf.append("\"");

            paramCmdBuf.append(" ");
        }

        if (initialSelectStmts.size() > 0) {
            paramCmdBuf.append("select ");

            for (Iterator<String> iter = initialSelectStmts.iterator(); iter.hasNext(); ) {
                iter.next();
                paramCmdBuf.append("$");
                paramCmdBuf.append(positionalIndex++);

                if (iter.hasNext()) {
                    paramCmdBuf.append(" ");
                }
            }
        }

        final List<String> params = new ArrayList<>();
        params.add(query);
        if (typeKeyword.isPresent()) {
            params.add(typeKeyword.get());
        }
        params.addAll(initialSelectStmts);

        return new ParameterizedCommand(paramCmdBuf.toString(), params);
    }
}
