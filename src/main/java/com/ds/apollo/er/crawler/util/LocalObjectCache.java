/*
 * Wraps a Guava LoadingCache whose entries expire after a period with no access, so each read
 * renews the timer. Entries are created by the loader on a miss and removed by capacity, expiry or
 * invalidation. Call initialize before get, invalidate or close, because the cache is null until
 * then. close resets the wrapper so it can be initialized again. Every method is synchronized on
 * the instance.
 */
package com.ds.apollo.er.crawler.util;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.cache.RemovalListener;
import com.google.common.cache.RemovalNotification;

import java.io.Closeable;
import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.concurrent.ThreadSafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generic cache of Java objects which supports renewed keys expiration timer
 * 
 * @param <T> The type of the cached objects
 */
@ThreadSafe
class LocalObjectCache<T> implements Closeable {
	@Nonnull
	private final RemovalListener<String, T> cacheRemovalListener;
	@Nonnull
	private final Logger logger;
	/**
	 * Guards initialize, so the first call's settings stand until close.
	 */
	private boolean initialized;
	@Nullable
	private LoadingCache<String, T> cache;

	public LocalObjectCache() {
		this.initialized = false;
		this.logger = LoggerFactory.getLogger(getClass());
		// Runs for each removal, whatever its cause. A failed close is logged and rethrown
		// unchecked.
		this.cacheRemovalListener = (RemovalNotification<String, T> removal) -> {
			T value = removal.getValue();
			try {
				// closeable values are closed when evicted
				if (value instanceof Closeable) {
					((Closeable) value).close();
				}
				logger.debug("Removed key '{}'", removal.getKey());
			} catch (IOException e) {
				logger.error(e.getMessage(), e);
				throw new RuntimeException(e);
			}
		};
	}

	/**
	 * Invalidating and cleaning up before dropping the cache lets the listener close every
	 * remaining Closeable value.
	 */
	@Override
	public synchronized void close() throws IOException {
		cache.invalidateAll();
		cache.cleanUp();
		cache = null;
		initialized = false;
		logger.debug("Closed");
	}

	public synchronized void invalidate(String key) {
		cache.invalidate(key);
	}

	public synchronized T get(String key) {
		try {
			return cache.get(key);
		} catch (ExecutionException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns true only when it builds the cache. For example, after initialize(loader, 100, 60),
	 * a second call returns false and the limits stay at 100 entries and 60 s.
	 */
	public synchronized boolean initialize(CacheLoader<String, T> loader, int capacity,
			long cacheKeyExpirationTimeInSeconds) {
		if (!initialized) {
			this.cache = CacheBuilder.newBuilder().maximumSize(capacity).concurrencyLevel(1)
					.expireAfterAccess(cacheKeyExpirationTimeInSeconds, TimeUnit.SECONDS)
					.removalListener(cacheRemovalListener).build(loader);
			initialized = true;
			logger.debug("Initialized");
			return true;
		} else {
			logger.trace("Skipped initialization, already done");
			return false;
		}
	}
}
