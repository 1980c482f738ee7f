/*
 * Snapshot of crawlable item counts per type for one tenant, stamped with the moment it was built.
 * Counts go into the nested Builder keyed by type name, and build attaches the tenant name.
 * Readers look a count up either by type string or by record kind. A record kind resolves to the
 * fully qualified name of its data model class, which is the same key TenantStatsFactory stores
 * under.
 */
package com.ds.apollo.er.crawler.db.tenant;

import com.ds.apollo.er.crawler.data.RecordKind;
import com.ds.apollo.er.crawler.dm.ITenantAware;
import com.ds.apollo.er.crawler.util.Strings;

import java.time.Instant;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * Holds some statistics about a Tenant Database.
 */
public class TenantStats implements ITenantAware {

    public static class Builder {
        /**
         * Keyed by type name. A second withCrawlableItemCount for the same type replaces the
         * earlier count.
         */
        private final Map<String, Long> crawlableItemCountPerType = new HashMap<>();

        public Builder withCrawlableItemCount(final String type, final long count) {
            this.crawlableItemCountPerType.put(type, count);
            return this;
        }

        public TenantStats build(final String tenant) {
            return new TenantStats(tenant, crawlableItemCountPerType);
        }
    }

    @Nonnull
    private final String tenant;

    @Nonnull
    private final Map<String, Long> crawlableItemCountPerType;

    @Nonnull
    private final Instant creationInstant;

    private TenantStats(final String tenant, final Map<String, Long> crawlableItemCountPerType) {
        super();
        this.tenant = Strings.requireNotNullOrEmpty(tenant, "tenant");
        // The builder's map is wrapped as a read-only view, not copied. A later
        // withCrawlableItemCount on the same builder therefore shows up in stats that were already
        // built.
        this.crawlableItemCountPerType = Collections.unmodifiableMap(crawlableItemCountPerType);
        // Taken at construction, so it marks when build ran, which is after the counts were
        // gathered.
        this.creationInstant = Instant.now();
    }

    @Override
    public String getTenant() {
        return this.tenant;
    }

    public Instant getCreationInstant() {
        return this.creationInstant;
    }

    public long getCrawlableItemCount(final RecordKind kind) {
        return getCrawlableItemCount(kind.getERDataModelClass().getFullyQualifiedName());
    }

    public long getCrawlableItemCount(final String type) {
        final Long count = this.crawlableItemCountPerType.get(type);
        // A type with no entry throws instead of reporting zero. For example, a kind whose count
        // failed in TenantStatsFactory.make has no entry.
        if (count == null) {
            throw new NoSuchElementException(type);
        }
        return count.longValue();
    }

    public Set<String> getCrawlableItemCountTypes() {
        return Collections.unmodifiableSet(this.crawlableItemCountPerType.keySet());
    }

    @Override
    public String toString() {
        return "TenantStats [tenant=" + tenant
                + ", crawlableItemCountPerType=" + crawlableItemCountPerType
                + ", creationInstant=" + creationInstant + "]";
    }
    
}
