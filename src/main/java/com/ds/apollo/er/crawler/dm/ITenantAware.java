package com.ds.apollo.er.crawler.dm;

/**
 * Something that belongs to one tenant.
 */
public interface ITenantAware {

    /**
     * Returns the tenant this object belongs to.
     */
    String getTenant();
}
