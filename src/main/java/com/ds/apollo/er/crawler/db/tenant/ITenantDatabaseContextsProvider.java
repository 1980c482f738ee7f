package com.ds.apollo.er.crawler.db.tenant;

/**
 * Interface that provides Thread-Safe access to {@link TenantDatabaseContext}
 */
public interface ITenantDatabaseContextsProvider
{
   /**
    * @param tenant
    *           the tenant name
    *
    * @return a {@link TenantDatabaseContext context} associated to the given tenant, to be used from the calling thread only
    */
   TenantDatabaseContext getTenantDatabaseContext(String tenant);
}
