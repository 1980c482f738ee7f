package com.ds.apollo.er.crawler.db.tenant;

import com.ds.apollo.er.crawler.util.ThreadLocalObjectCache;

import java.io.Closeable;
import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

/**
 * Class responsible for providing {@link TenantDatabaseContext} to Threads.
 *
 */
public class TenantDatabaseContextsTLCache implements Closeable, ITenantDatabaseContextsProvider
{
   /** The TenantDatabaseContext factory */
   @Nonnull
   private final TenantDatabaseContextFactory tenantDbContextFactory;

   /** The cache per thread */
   @Nonnull
   private final ThreadLocalObjectCache<TenantDatabaseContext> threadLocalObjectCache;


   /**
    * Constructor
    *
    * @param tenantDbContextFactory
    *           the context factory to use
    */
   public TenantDatabaseContextsTLCache(final TenantDatabaseContextFactory tenantDbContextFactory)
   {
      // Contexts are created lazily, once per thread and tenant, through the factory.
      this(tenantDbContextFactory, new ThreadLocalObjectCache<TenantDatabaseContext>(tenantName -> tenantDbContextFactory.makeContext(tenantName)));
   }


   /**
    * Constructor
    *
    * @param tenantDbContextFactory
    *           the context factory to use
    * @param maxCacheSize
    *           the max cache size
    * @param cacheExpirationTimeoutMin
    *           the cache expiration timeout
    */
   public TenantDatabaseContextsTLCache(final TenantDatabaseContextFactory tenantDbContextFactory, final int maxCacheSize, final long cacheExpirationTimeoutMin)
   {
      // Same as above, with a bounded size and an expiry time in minutes for the per-thread cache.
      this(tenantDbContextFactory, new ThreadLocalObjectCache<TenantDatabaseContext>(tenantName -> tenantDbContextFactory.makeContext(tenantName), maxCacheSize, TimeUnit.MINUTES.toSeconds(cacheExpirationTimeoutMin)));
   }


   /**
    * Constructor
    *
    * @param tenantDbContextFactory
    *           the {@link TenantDatabaseContext} factory to use
    * @param threadLocalObjectCache
    *           the {@link ThreadLocalObjectCache} to use
    */
   private TenantDatabaseContextsTLCache(final TenantDatabaseContextFactory tenantDbContextFactory, final ThreadLocalObjectCache<TenantDatabaseContext> threadLocalObjectCache)
   {
      super();

      // The factory is kept only to expose its connection settings. Context creation goes through
      // the cache lambda.
      this.tenantDbContextFactory = Objects.requireNonNull(tenantDbContextFactory, "tenantDbContextFactory");
      this.threadLocalObjectCache = Objects.requireNonNull(threadLocalObjectCache, "threadLocalObjectCache");
   }


   @Override
   public void close()
   throws IOException
   {
      // Closing is delegated to the thread-local cache.
      this.threadLocalObjectCache.close();
   }


   public String getEnoviaContextPassword()
   {
      return this.tenantDbContextFactory.getEnoviaContextPassword();
   }


   public String getEnoviaContextUser()
   {
      return this.tenantDbContextFactory.getEnoviaContextUser();
   }


   public String getEnoviaServerName()
   {
      return this.tenantDbContextFactory.getEnoviaServerName();
   }


   // ITenantDatabaseContextsProvider implementation
   // -------------------------------------------------------------------------------------------------------------------------------------------------------------------------

   @Override
   public TenantDatabaseContext getTenantDatabaseContext(final String tenantName)
   {
      // A cached context is returned only if it passes the validity predicate. Otherwise the cache
      // supplies a context from the factory.
      return this.threadLocalObjectCache.get(tenantName, TenantDatabaseContextValidPredicate.INSTANCE);
   }

}
