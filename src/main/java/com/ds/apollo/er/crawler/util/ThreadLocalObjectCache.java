/*
 * Gives each thread its own LocalObjectCache, whose values come from a Guava CacheLoader that
 * applies the shared mapping function. getLocalCache fetches the calling thread's cache and calls
 * initialize with a loader, the size and the expiry. When initialize returns true, it adds that
 * cache to the synchronized localCaches list. close walks that list, closes every cache in it, and
 * then empties it.
 */
package com.ds.apollo.er.crawler.util;

import com.google.common.cache.CacheLoader;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.annotation.Nonnull;
import javax.annotation.concurrent.ThreadSafe;

/**
 * Per-thread cache of values computed from string keys by a mapping function.
 */
@ThreadSafe
public class ThreadLocalObjectCache<T> implements Closeable
{
    /**
     * Defaults: 8 entries per thread, expiring 600 s (ten minutes) after last access.
     */
    private final static int DEFAULT_CACHE_SIZE_PER_THREAD = 8;
    private final static long DEFAULT_EXPIRATION_TIME_AFTER_LAST_ACCESS_IN_SECONDS = 600L;

    @Nonnull
    private final ThreadLocal<LocalObjectCache<T>> threadLocalCache;
    @Nonnull
    private final Function<? super String, ? extends T> mappingFunction;
    private final int cacheSizePerThread;
    private final long expirationTimeAfterLastAccessInSeconds;
    @Nonnull
    private final List<LocalObjectCache<T>> localCaches;

    public ThreadLocalObjectCache(final Function<? super String, ? extends T> mappingFunction)
    {
        this(mappingFunction, DEFAULT_CACHE_SIZE_PER_THREAD, DEFAULT_EXPIRATION_TIME_AFTER_LAST_ACCESS_IN_SECONDS);
    }

    public ThreadLocalObjectCache(
            final Function<? super String, ? extends T> mappingFunction, final int cacheSizePerThread, final long expirationTimeAfterLastAccessInSeconds)
    {
        this.localCaches = Collections.synchronizedList(new ArrayList<>());
        this.threadLocalCache = buildLocalCache();
        this.mappingFunction = Objects.requireNonNull(mappingFunction, "mappingFunction");
        // Negative settings are clamped to zero, so -5 becomes 0.
        this.cacheSizePerThread = Math.max(0, cacheSizePerThread);
        this.expirationTimeAfterLastAccessInSeconds = Math.max(0, expirationTimeAfterLastAccessInSeconds);
    }

    @Override
    public void close()
        throws IOException
    {
        // Iterating a synchronizedList needs its lock held. The add in getLocalCache takes the
        // same lock, so no cache is added while the list is being walked.
        synchronized (localCaches)
        {
            for (final LocalObjectCache<T> c : localCaches)
            {
                c.close();
            }
        }
        localCaches.clear();
    }

    public T get(final String src)
    {
        return getLocalCache().get(src);
    }

    public T get(final String src, final Predicate<T> valuePredicate)
    {
        final LocalObjectCache<T> localCache = getLocalCache();
        T value = localCache.get(src);
        // If the value fails the predicate, the entry is invalidated and loaded again. The
        // reloaded value is returned even if it also fails.
        if(valuePredicate != null && !valuePredicate.test(value)){
            localCache.invalidate(src);
            value = localCache.get(src);
        }
        return value;
    }

    private final ThreadLocal<LocalObjectCache<T>> buildLocalCache(){
        return new ThreadLocal<LocalObjectCache<T>>(){
            @Override
            protected synchronized LocalObjectCache<T> initialValue()
            {
                return new LocalObjectCache<>();
            }
        };
    }

    private LocalObjectCache<T> getLocalCache(){
        final LocalObjectCache<T> localCache = threadLocalCache.get();
        // A new loader is built on every call. The cache is added to localCaches only when
        // initialize returns true.
        final boolean isFirstCall = localCache.initialize(new CacheLoader<String, T>(){
            @Override
            public T load(final String key) throws Exception
            {
                return mappingFunction.apply(key);
            }
        }, cacheSizePerThread, expirationTimeAfterLastAccessInSeconds);
        if(isFirstCall){
            localCaches.add(localCache);
        }
        return localCache;
    }
}
