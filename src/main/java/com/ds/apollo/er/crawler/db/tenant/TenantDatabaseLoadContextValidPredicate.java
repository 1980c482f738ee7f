/*
 * Judges a load context by the context it wraps: test fetches its tenant database context and
 * returns that context's own validity check.
 */
package com.ds.apollo.er.crawler.db.tenant;

import java.util.function.Predicate;

/**
 * Accepts a cached {@link TenantDatabaseLoadContext} while its context is still valid.
 */
final class TenantDatabaseLoadContextValidPredicate implements Predicate<TenantDatabaseLoadContext>
{
   static final TenantDatabaseLoadContextValidPredicate INSTANCE = new TenantDatabaseLoadContextValidPredicate();

   private TenantDatabaseLoadContextValidPredicate()
   {
   }

   @Override
   public boolean test(final TenantDatabaseLoadContext loadContext)
   {
      return loadContext.getTenantDatabaseContext().checkContextIsValid();
   }
}
