package com.ds.apollo.er.crawler.db.tenant;

/**
 * Interface that provides Thread-Safe access to {@link TenantDatabaseLoadContext}
 *
 *
 */
public interface ITenantDatabaseLoadContextsProvider
{
   /**
    * @param tenant
    *           the tenant name
    *
    * @return a {@link TenantDatabaseLoadContext context} associated to the given tenant. This context can be used for this tenant only and only from the thread this method or
    *         {@link #getTenantDatabaseLoadContext(String)} has been called.
    *
    */
   TenantDatabaseLoadContext getTenantDatabaseLoadContext(String tenant);
}
