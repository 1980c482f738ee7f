/*
 * Tests small utilities: name sanitizing, duration and size formatting, file timestamps, hostname
 * reading, MDC propagation to pooled workers and Matrix API version parsing. It also tests the
 * thread-local object cache and reference counting. A single-thread executor lets the MDC test see
 * whether a value stays behind on the reused worker. Value records whether the cache closed it,
 * and the RefCounted subclass counts its closes in an AtomicInteger.
 */
package com.ds.apollo.er.crawler.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ds.apollo.er.crawler.ERCrawlerConstants;
import com.ds.apollo.er.crawler.db.MatrixApiVersion;

import java.io.Closeable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.slf4j.MDC;

class UtilRulesTest {

    @Test
    void sanitizesNames() {
        // A dot becomes an underscore, and other characters become their code point between
        // underscores: '-' is 45, giving _45_. The surrogate pair counts as one code point,
        // 128512, and a leading 0 is spelled Zero.
        assertEquals("a_b", NameSanitizer.sanitize("a.b"));
        assertEquals("a_45_b", NameSanitizer.sanitize("a-b"));
        assertEquals("ZeroDEV", NameSanitizer.sanitize("0DEV"));
        assertEquals("a_128512_", NameSanitizer.sanitize("a\uD83D\uDE00"));
    }

    @Test
    void formatsDurationsAndSizes() {
        // Under a microsecond the value prints as raw nanoseconds; 1,500,000 ns prints as 1.500ms
        // with three decimals, and 90.5 s splits into 1 min and 30.500s.
        assertEquals("999ns", StringUtils.nanosecondsToString(999));
        assertEquals("1.500ms", StringUtils.nanosecondsToString(1_500_000));
        assertEquals("1 min, 30.500s", StringUtils.nanosecondsToString(90_500_000_000L));
        // Sizes use decimal units, so 1,234,567 bytes prints as 1.234MB.
        assertEquals("1.234MB", StringUtils.bytesToString(1_234_567));
        // Hex output is uppercase with two digits per byte: 10 gives 0A and -1 gives FF.
        assertEquals("0AFF", StringUtils.bytesToHex(new byte[] { 10, -1 }));
    }

    @Test
    void writesFileStampsThatSortInTimeOrder() {
        // Every field has a fixed width, from year down to second, so sorting the stamps as text
        // puts them in time order.
        assertEquals("20240101T003005Z", ERCrawlerConstants.FILE_UTC_DATETIME_FORMATTER.format(LocalDateTime.of(2024, 1, 1, 0, 30, 5)));
    }

    @Test
    void readsTheHostnameOfABareHostname() {
        // A string without a scheme comes back unchanged as the hostname.
        assertEquals("plm1.local", URLHelper.getHostname("plm1.local"));
    }

    @Test
    void leavesNoParentContextOnAPooledWorker() throws Exception {
        // With only one thread, every submit runs on the same reused worker.
        final ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            assertNull(worker.submit(() -> MDC.get("job")).get());
            MDC.put("job", "j1");
            // MDCAwareRunnable carries the submitter's MDC into _run, and the plain task after it
            // sees null again, so the value is removed once the run ends.
            worker.submit(new MDCAwareRunnable() {
                @Override
                protected void _run() {
                    assertEquals("j1", MDC.get("job"));
                }
            }).get();
            assertNull(worker.submit(() -> MDC.get("job")).get());
            assertEquals("j1", worker.submit(new MDCAwareCallable<String>() {
                @Override
                protected String _call() {
                    return MDC.get("job");
                }
            }).get());
            assertNull(worker.submit(() -> MDC.get("job")).get());
        } finally {
            // Clears the test thread's MDC so that j1 does not leak into later tests running on
            // this thread.
            MDC.clear();
            worker.shutdown();
        }
    }

    @Test
    void readsTheMatrixApiVersion() {
        // The release is read from the version string: R2016x throws IllegalStateException, and a
        // string without the 3DEXPERIENCE release form gives UNKNOWN.
        assertEquals(MatrixApiVersion.R2022X, MatrixApiVersion.fromMatrixVersion("3DEXPERIENCE R2022x HotFix 3"));
        assertThrows(IllegalStateException.class, () -> MatrixApiVersion.fromMatrixVersion("3DEXPERIENCE R2016x"));
        assertEquals(MatrixApiVersion.UNKNOWN, MatrixApiVersion.fromMatrixVersion("V6R2012"));
        // The API version in use must be at least R2020X.
        assertTrue(MatrixApiVersion.get().isGreaterThanOrEqualsTo(MatrixApiVersion.R2020X));
    }

    /**
     * The test sets valid to false to force a reload, and the closed flag shows whether the cache
     * has closed the value.
     */
    private static final class Value implements Closeable {
        boolean valid = true;
        boolean closed;

        @Override
        public void close() {
            closed = true;
        }
    }

    @Test
    void cachesOneValuePerThreadAndKey() throws Exception {
        final List<Value> made = new ArrayList<>();
        final ThreadLocalObjectCache<Value> cache = new ThreadLocalObjectCache<>(key -> {
            final Value value = new Value();
            made.add(value);
            return value;
        });

        // The predicate checks a cached value, and the same instance keeps coming back while the
        // check holds.
        final Value a = cache.get("a", v -> v.valid);
        assertSame(a, cache.get("a", v -> v.valid));
        assertNotSame(a, cache.get("b"));
        // Another thread gets its own value for the same key.
        assertNotSame(a, CompletableFuture.supplyAsync(() -> cache.get("a")).get());

        a.valid = false;
        // Once the predicate fails, the cache closes the old value and makes a new one.
        final Value reloaded = cache.get("a", v -> v.valid);
        assertNotSame(a, reloaded);
        assertTrue(a.closed);

        // Closing the cache closes every value it made, including the replaced one and the one
        // made on the other thread.
        cache.close();
        assertTrue(made.stream().allMatch(v -> v.closed));
    }

    @Test
    void closesARefCountedResourceWithItsLastReference() {
        final AtomicInteger closes = new AtomicInteger();
        final RefCounted<String> counted = new RefCounted<String>("resource") {
            @Override
            protected void close() {
                closes.incrementAndGet();
                // An acquire that comes while the last reference closes the resource is refused.
                assertThrows(IllegalStateException.class, this::incrRef);
            }
        };

        // Closing the reference releases it, but the count does not reach zero, because the object
        // also holds its own initial reference.
        try (Reference<String> reference = counted.acquireReference()) {
            assertEquals("resource", reference.get());
        }
        assertEquals(0, closes.get());
        // Dropping the initial reference releases the last one, so close runs exactly once.
        counted.decrRef();
        assertEquals(1, closes.get());
        // Once closed, the object refuses any new acquire.
        assertThrows(IllegalStateException.class, counted::incrRef);
    }
}
