package com.ds.apollo.er.crawler.util;

/**
 * A counted reference to a shared resource: {@link #close()} gives the reference back.
 *
 * @param <Type> the resource type
 */
public interface Reference<Type> extends AutoCloseable {

    Type get();

    /**
     * This narrows AutoCloseable.close so it throws no checked exception, and try-with-resources
     * then needs no catch.
     */
    @Override
    void close();
}
