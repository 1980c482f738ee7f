/*
 * Builds a TenantStats snapshot for one tenant by running MQL queries through the tenant database
 * context. make walks every queryable record kind, asks computeCount for its count and stores it
 * under the kind's data model class name. computeCount picks one of three ways to count: summing a
 * per-vault counter, counting non-blank path lines, or counting the lines of an admin list
 * command. A kind whose count throws is logged and left out, so the stats hold only the kinds that
 * succeeded.
 */
package com.ds.apollo.er.crawler.db.tenant;

import com.ds.apollo.er.crawler.ERCrawlerConstants;
import com.ds.apollo.er.crawler.data.RecordKind;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Objects;

import javax.annotation.Nonnull;

import matrix.util.MatrixException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TenantStatsFactory {

    private static final Logger LOGGER = LoggerFactory.getLogger(TenantStatsFactory.class);

    private TenantStatsFactory() {
        // static helper
    }

    public static final TenantStats make(@Nonnull final TenantDatabaseContext context) {
        Objects.requireNonNull(context, "tenantDbContext");
        final TenantStats.Builder builder = new TenantStats.Builder();
        for (RecordKind kind : RecordKind.values()) {
            if (kind.isQueryable() == false) {
                continue;
            }
            try {
                // Any failure is caught so that one kind cannot stop the others. This includes the
                // UnsupportedOperationException from computeCount for a non-admin kind with no
                // case there.
                final long count = computeCount(context, kind);
                LOGGER.debug("Counted '{}' crawlable items of type '{}'", count,
                        kind.getERDataModelClass().getFullyQualifiedName());
                builder.withCrawlableItemCount(kind.getERDataModelClass().getFullyQualifiedName(),
                        count);
            } catch (Exception e) {
                LOGGER.error(
                        "An error happened while computing crawlable items count of type '{}' for tenant '{}': '{}'",
                        kind.getERDataModelClass().getFullyQualifiedName(), context.getTenant(),
                        e.getMessage(), e);
            }

        }

        // The TenantStats constructor checks the tenant name through Strings.requireNotNullOrEmpty
        // at this point.
        return builder.build(context.getTenant());
    }

    private static final long computeCount(final TenantDatabaseContext context,
            final RecordKind kind) throws MatrixException, IOException {
        switch (kind) {
            case BUSINESS_OBJECT:
                return computeCountFromEnabledVault(context, "totalnumberofobjects");
            case CONNECTION:
                return computeCountFromEnabledVault(context, "totalnumberofrels");
            case PATH:
                // Paths are counted from the results of 'query path type' rather than summed
                // over the enabled vaults.
                return computePathsCount(context);
            default: {
                if (kind.isAdmin()) {
                    return computeCountForAdminRecord(context, kind);
                }
                throw new UnsupportedOperationException(kind.name());
            }
        }
    }

    private static final long computePathsCount(TenantDatabaseContext context)
            throws MatrixException, IOException {
        // mql> query path type '*' dump '@@@@'
        try (BufferedReader reader = new BufferedReader(new StringReader(
                context.runMQLCommand("query path type $1 dump $2", "*", ERCrawlerConstants.Crawler.MQL_VALUE_DELIMITER)))) {
            // Only non-blank lines are counted, so empty or whitespace-only lines do not add a
            // path.
            return reader.lines().map(String::trim).filter((line) -> {
                return line.isEmpty() == false;
            }).count();
        }
    }

    private static final long computeCountFromEnabledVault(TenantDatabaseContext context,
            String attribute) throws MatrixException, IOException {
        // mql> list vault where $1 select $2 dump $3
        final long[] counts = { 0L };
        // The where clause keeps only enabled vaults whose chosen counter is not '0'.
        try (BufferedReader reader = new BufferedReader(new StringReader(context.runMQLCommand(
                "list vault where $1 select $2 dump $3", "status == 'Enabled' && " + attribute + " != '0'",
                attribute, ERCrawlerConstants.Crawler.MQL_VALUE_DELIMITER)))) {
            reader.lines().map(String::trim).filter((line) -> {
                return line.isEmpty() == false;
            }).forEach((line) -> {
                try {
                    // Lines that do not parse as a long are skipped. For example, the lines "120",
                    // "35" and "n/a" give 155.
                    counts[0] += Long.parseLong(line);
                } catch (NumberFormatException e) {
                    // skip
                }
            });
        }
        return counts[0];
    }

    private static final long computeCountForAdminRecord(TenantDatabaseContext context,
            RecordKind adminRecordKind) throws MatrixException,
            IOException {
        // Guards direct calls. Through computeCount, only admin kinds reach this method.
        if (adminRecordKind.isAdmin() == false) {
            throw new IllegalArgumentException(adminRecordKind.toString() + " is not an admin type");
        }
        try (BufferedReader reader = new BufferedReader(
                new StringReader(context.runMQLCommand("list " + adminRecordKind.asMQLCmd())))) {
            // Unlike computePathsCount, every line counts here, blank ones included.
            return reader.lines().count();
        }
    }

}
