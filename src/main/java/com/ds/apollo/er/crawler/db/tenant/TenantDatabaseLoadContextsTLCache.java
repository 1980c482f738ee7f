/*
 * Hands out one TenantDatabaseLoadContext per tenant from a ThreadLocalObjectCache. On a miss, it
 * creates the load context from a new tenant database context and the shared selectable sets.
 * Plain tenant contexts are served through the load context, and closing this object closes the
 * cache. The account and server getters only forward to the context factory.
 */
package com.ds.apollo.er.crawler.db.tenant;

import com.ds.apollo.er.crawler.db.SelectableSets;
import com.ds.apollo.er.crawler.util.ThreadLocalObjectCache;

import java.io.Closeable;
import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

public class TenantDatabaseLoadContextsTLCache implements Closeable, ITenantDatabaseLoadContextsProvider, ITenantDatabaseContextsProvider {
	
	@Nonnull
	private final TenantDatabaseContextFactory tenantDbContextFactory;
	
	@Nonnull
	private final ThreadLocalObjectCache<TenantDatabaseLoadContext> threadLocalObjectCache;
	
	public TenantDatabaseLoadContextsTLCache(TenantDatabaseContextFactory tenantDbContextFactory, SelectableSets selectableSets) {
		// The lambda is the cache's factory. Each run builds a fresh tenant context for the
		// requested tenant and wraps it with the same selectable sets.
		this(tenantDbContextFactory, new ThreadLocalObjectCache<>(tenant -> new TenantDatabaseLoadContext(tenantDbContextFactory.makeContext(tenant), selectableSets)));
	}
	
	public TenantDatabaseLoadContextsTLCache(TenantDatabaseContextFactory tenantDbContextFactory, SelectableSets selectableSets, int cacheMaxSize, long cacheWriteIdleMaxTimeInMs) {
		// The idle time is converted to whole seconds by truncation, so 1500 ms becomes 1 s and
		// anything under 1000 ms becomes 0.
		this(tenantDbContextFactory, new ThreadLocalObjectCache<>(tenant -> new TenantDatabaseLoadContext(tenantDbContextFactory.makeContext(tenant), selectableSets), cacheMaxSize, TimeUnit.MILLISECONDS.toSeconds(cacheWriteIdleMaxTimeInMs)));
	}
	
	private TenantDatabaseLoadContextsTLCache(TenantDatabaseContextFactory tenantDbContextFactory, ThreadLocalObjectCache<TenantDatabaseLoadContext> threadLocalObjectCache) {
		this.tenantDbContextFactory = Objects.requireNonNull(tenantDbContextFactory, "tenantDbContextFactory");
		this.threadLocalObjectCache = Objects.requireNonNull(threadLocalObjectCache, "threadLocalObjectCache");
	}
	
	@Override
	public void close() throws IOException {
		threadLocalObjectCache.close();
	}
	
	public String getEnoviaContextPassword() {
		return tenantDbContextFactory.getEnoviaContextPassword();
	}
	
	public String getEnoviaContextUser() {
		return tenantDbContextFactory.getEnoviaContextUser();
	}
	
	public String getEnoviaServerName() {
		return tenantDbContextFactory.getEnoviaServerName();
	}
	
	@Override
	public TenantDatabaseContext getTenantDatabaseContext(String tenant) {
		// Asking for a plain context still creates or reuses a load context, and returns the
		// tenant context inside it.
		return getTenantDatabaseLoadContext(tenant).getTenantDatabaseContext();
	}

	@Override
	public TenantDatabaseLoadContext getTenantDatabaseLoadContext(String tenant) {
		// Each lookup passes the tenant and the validity predicate to the cache.
		return threadLocalObjectCache.get(tenant, TenantDatabaseLoadContextValidPredicate.INSTANCE);
	}
	
}
