/*
 * Pairs a non-null record with the instant it was wrapped, read from the system clock at
 * construction, so callers can judge how old the cached copy is.
 */
package com.ds.apollo.er.crawler.data;

import java.time.Instant;
import java.util.Objects;

import javax.annotation.Nonnull;

public class CachedRecord {
	
	@Nonnull
	private final Instant cachedInstant;
	
	@Nonnull
	private final Record record;
	
	public CachedRecord(final Record record) {
		this.record = Objects.requireNonNull(record, "record");
		this.cachedInstant = Instant.now();
	}
	
	public Instant getCachedInstant() {
		return this.cachedInstant;
	}
	
	public Record getRecord() {
		return this.record;
	}
	
}
