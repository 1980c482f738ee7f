/*
 * Holds the identity of one record to crawl: a required id and type, an optional physical id, an
 * ownership-vector flag and an optional minimal instant for the cache check. Every constructor
 * funnels into the six-argument one, which validates id and type and wraps the instant in an
 * Optional. Shorter forms default the flag to true and leave the physical id and instant empty.
 * Fields are final, and equality ignores physicalId.
 */
package com.ds.apollo.er.crawler.data;

import com.ds.apollo.er.crawler.util.Strings;

import java.time.Instant;
import java.util.Objects;
import java.util.Optional;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class RecordDescription {
	@Nonnull
	protected final String id, type;

	/**
	 * Maybe null
	 */
	@Nullable
	protected final String physicalId;
	protected final boolean hasInvalidOwnershipVectors;
	/**
	 * Minimal instant used for the cache check. Empty if none was given.
	 */
	@Nonnull
	protected final Optional<Instant> optCacheMinimalInstant;

	/**
	 * Defaults: no physical id, ownership-vector flag true, no cache instant.
	 */
	public RecordDescription(@Nonnull final String id, @Nonnull final String type) {
		this(id, type, null, true);
	}

	/**
	 * The create date becomes the cache minimal instant; physical id stays null and the flag true.
	 */
	public RecordDescription(@Nonnull final String id, @Nonnull final String type, String cacheAdminType,
			Instant cacheAdminCreateDate) {
		this(id, type, null, true, cacheAdminType, cacheAdminCreateDate);
	}

	public RecordDescription(@Nonnull final String id, @Nonnull final String type,
			@Nullable final String physicalId) {
		this(id, type, physicalId, true);
	}

	public RecordDescription(@Nonnull final String id, @Nonnull final String type,
			@Nullable final String physicalId, final boolean hasInvalidOwnershipVectors) {
		this(id, type, physicalId, hasInvalidOwnershipVectors, null, null);
	}

	public RecordDescription(@Nonnull final String id, @Nonnull final String type,
			@Nullable final String physicalId, final boolean hasInvalidOwnershipVectors,
			String cacheAdminType, Instant cacheAdminCreateDate) {
		// id and type go through Strings.requireNotNullOrEmpty, labelled recordId and recordType;
		// physicalId is stored unchecked and may be null.
		this.id = Strings.requireNotNullOrEmpty(id, "recordId");
		this.type = Strings.requireNotNullOrEmpty(type, "recordType");
		this.physicalId = physicalId;
		this.hasInvalidOwnershipVectors = hasInvalidOwnershipVectors;
		// A null create date yields Optional.empty(), so the field itself is never null.
		this.optCacheMinimalInstant = Optional.ofNullable(cacheAdminCreateDate);
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getPhysicalId() {
		return physicalId;
	}

	public boolean hasInvalidOwnershipVectors() {
		return hasInvalidOwnershipVectors;
	}

	public Optional<Instant> getCacheMinimalInstant() {
		return optCacheMinimalInstant;
	}

	/**
	 * Hashes the same four fields that equals compares, so two descriptions that differ only in
	 * physicalId are equal and share a hash.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(hasInvalidOwnershipVectors, id, this.optCacheMinimalInstant, type);
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}

		// Because this uses getClass() rather than instanceof, a subclass instance never equals a
		// plain RecordDescription, even with identical fields.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}

		final RecordDescription other = (RecordDescription) obj;

		return hasInvalidOwnershipVectors == other.hasInvalidOwnershipVectors
				&& Objects.equals(id, other.id)
				&& Objects.equals(this.optCacheMinimalInstant, other.optCacheMinimalInstant)
				&& Objects.equals(type, other.type);
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("RecordDescription [");
		builder.append("id='");
		builder.append(id);
		builder.append("', type='");
		builder.append(type);
		builder.append("', physicalId='");
		builder.append(physicalId);
		builder.append("', hasInvalidOwnershipVectors='");
		builder.append(hasInvalidOwnershipVectors);
		builder.append("', cacheMinimalInstant='");
		// An absent instant prints as null.
		builder.append(this.optCacheMinimalInstant.orElse(null));
		builder.append("']");
		return builder.toString();
	}
}
