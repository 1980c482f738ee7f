/*
 * Holds one stateless, shared instance whose test asks the context itself whether it is still
 * valid. Nothing is remembered between calls.
 */
package com.ds.apollo.er.crawler.db.tenant;

import java.util.function.Predicate;

/**
 * Accepts a cached {@link TenantDatabaseContext} while it is still valid.
 */
final class TenantDatabaseContextValidPredicate implements Predicate<TenantDatabaseContext>
{
   static final TenantDatabaseContextValidPredicate INSTANCE = new TenantDatabaseContextValidPredicate();

   private TenantDatabaseContextValidPredicate()
   {
   }

   @Override
   public boolean test(final TenantDatabaseContext context)
   {
      return context.checkContextIsValid();
   }
}
