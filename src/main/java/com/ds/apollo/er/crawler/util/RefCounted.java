package com.ds.apollo.er.crawler.util;

import com.google.common.base.Preconditions;

import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nonnull;

/**
 * Utility mechanism for reference-counted objects, which makes sure their internal resources get closed correctly after
 * no object using the resource exists (i.e. {@link #decrRef()}
 * is called as many times as {@link #incrRef()} was called).
 *
 *
 * @param <Type> The resource type to reference count.
 */
public abstract class RefCounted<Type>
{
    /**
     * Never null; checked once in the constructor and handed out by every reference without
     * copying.
     */
    @Nonnull
    protected final Type resource;
    @Nonnull
    protected final AtomicInteger refCount;
    private volatile boolean closed = false;

    public RefCounted(@Nonnull Type resource)
    {
        this.resource = Preconditions.checkNotNull(resource);
        // Starts at 1 because the creator holds the first reference, so a single decrRef() with no
        // incrRef() closes the resource.
        this.refCount = new AtomicInteger(1);
    }

    public Reference<Type> acquireReference()
    {
        incrRef();
        // Each returned Reference gives back one count on close(), so every acquireReference()
        // needs exactly one close().
        return new Reference<Type>()
        {
            @Override
            public void close()
            {
                decrRef();
            }
            @Override
            public Type get()
            {
                return resource;
            }
        };
    }

    public Type get()
    {
        return resource;
    }

    /*
     * Use this function when accessing the underlying resource.
     */
    public int incrRef()
    {
        // The count only grows from a live value, so once the last reference has dropped it to
        // zero, no new reference can be taken while close() runs or after it has succeeded.
        int count;
        do
        {
            count = refCount.get();
            if (closed || count == 0)
                throw new IllegalStateException("Resource already closed, impossible to acquire it.");
        }
        while (!refCount.compareAndSet(count, count + 1));

        return count + 1;
    }

    public int decrRef()
    {
        // The thread whose decrement reaches exactly zero is the only one that runs close().
        final int actual = refCount.decrementAndGet();
        if (actual == 0)
        {
            boolean ok = false;
            try
            {
                if (closed)
                    throw new IllegalStateException("Resource already closed, impossible to close it again.");

                close();
                closed = true;
                ok = true;
            }
            finally
            {
                // If close() throws, the count goes back to 1 so the object stays open and another
                // decrRef() can retry closing.
                if (!ok)
                    refCount.incrementAndGet();
            }
        }
        else if (actual < 0)
        {
            // The count is left negative here; later calls keep throwing instead of closing again.
            throw new IllegalStateException("Too many calls to decRef:" + actual);
        }

        return actual;
    }

    public RefCounted<Type> acquire()
    {
        incrRef();
        return this;
    }

    public RefCounted<Type> release()
    {
        decrRef();
        return this;
    }

    public int getRefCount()
    {
        return refCount.get();
    }

    /**
     * Performs the resource's closing logic, internally to this implementation.
     * This will be called at most once, when there are no more references to the object (i.e. decrRef() has been called
     * as many times as incrRef), and its role is to free the corresponding resource. See {@link RefCounted} for more
     * information on how to use this class.
     * Implementations of this class can (and should) expose other mechanisms to access the underlying resource that they
     * encapsulate, according to their needs.
     */
    protected abstract void close();
}
