package com.ds.apollo.er.crawler.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ds.apollo.er.crawler.db.MatrixApiVersion;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class UtilRulesTest {

    @Test
    void sanitizesNames() {
        assertEquals("a_b", NameSanitizer.sanitize("a.b"));
        assertEquals("a_45_b", NameSanitizer.sanitize("a-b"));
        assertEquals("ZeroDEV", NameSanitizer.sanitize("0DEV"));
    }

    @Test
    void formatsDurationsAndSizes() {
        assertEquals("999ns", StringUtils.nanosecondsToString(999));
        assertEquals("1.500ms", StringUtils.nanosecondsToString(1_500_000));
        assertEquals("1 min, 30.500s", StringUtils.nanosecondsToString(90_500_000_000L));
        assertEquals("1.234MB", StringUtils.bytesToString(1_234_567));
        assertEquals("0AFF", StringUtils.bytesToHex(new byte[] { 10, -1 }));
    }

    @Test
    void readsTheMatrixApiVersion() {
        assertEquals(MatrixApiVersion.R2022X, MatrixApiVersion.fromMatrixVersion("3DEXPERIENCE R2022x HotFix 3"));
        assertThrows(IllegalStateException.class, () -> MatrixApiVersion.fromMatrixVersion("3DEXPERIENCE R2016x"));
        assertEquals(MatrixApiVersion.UNKNOWN, MatrixApiVersion.fromMatrixVersion("V6R2012"));
        assertTrue(MatrixApiVersion.get().isGreaterThanOrEqualsTo(MatrixApiVersion.R2020X));
    }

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

        final Value a = cache.get("a", v -> v.valid);
        assertSame(a, cache.get("a", v -> v.valid));
        assertNotSame(a, cache.get("b"));
        assertNotSame(a, CompletableFuture.supplyAsync(() -> cache.get("a")).get());

        a.valid = false;
        final Value reloaded = cache.get("a", v -> v.valid);
        assertNotSame(a, reloaded);
        assertTrue(a.closed);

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
            }
        };

        try (Reference<String> reference = counted.acquireReference()) {
            assertEquals("resource", reference.get());
        }
        assertEquals(0, closes.get());
        counted.decrRef();
        assertEquals(1, closes.get());
        assertThrows(IllegalStateException.class, counted::incrRef);
    }
}
