/*
 * Immutable description of an attribute within a tenant: its name, an optional owner, a value type
 * and a multivalued flag. Equality and hashing use only name, owner and tenant, so two instances
 * that differ only in value type or multivalued flag are equal. Ordering uses only the fully
 * qualified name, so equal names from different tenants compare as 0 without being equal.
 */
package com.ds.apollo.er.crawler.data;

import com.ds.apollo.er.crawler.dm.ERCrawlerDataModelAttribute;

import java.io.Serializable;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class AttributeType implements Comparable<AttributeType>, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Holds only the multivalued flag; the other values are passed to build. recycle resets the
	 * flag to false so one builder can be reused for the next attribute.
	 */
	public static final class Builder {

		private boolean multivalued = false;

		public AttributeType build(final String tenant, final String name, final String owner, final ERCrawlerDataModelAttribute.Type valueType) {
			return new AttributeType(tenant, name, owner, valueType, this.multivalued);
		}

		public void recycle() {
			this.multivalued = false;
		}

		public Builder withMultivalued(final boolean multivalued) {
			this.multivalued = multivalued;
			return this;
		}

	}

	@Nonnull
	private final String tenant;

	@Nonnull
	private final String name;

	@Nullable
	private final String owner;

	@Nonnull
	private final ERCrawlerDataModelAttribute.Type valueType;
	
	private final boolean multivalued;

	private AttributeType(final String tenant, final String name, final String owner, final ERCrawlerDataModelAttribute.Type valueType, final boolean multivalued) {

		this.tenant = Objects.requireNonNull(tenant, "tenant");

		this.name = Objects.requireNonNull(name, "name");

		// An empty owner is stored as null, so "" and null owners compare equal and hash alike,
		// and the fully qualified name never starts with a dot.
		this.owner = owner != null && !owner.isEmpty() ? owner : null;

		this.valueType = Objects.requireNonNull(valueType, "type");
		
		this.multivalued = multivalued;
	}

	@Override
	public int compareTo(final AttributeType other) {
		// Lexicographic comparison of owner-qualified names; for example "Part.Weight" sorts
		// before "Weight" because 'P' precedes 'W'.
		return this.getFullyQualifiedName().compareTo(other.getFullyQualifiedName());
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {

			return true;
		}

		if (!(obj instanceof AttributeType)) {

			return false;
		}

		final AttributeType other = (AttributeType) obj;

		if (!this.name.equals(other.name)) {

			return false;
		}

		// Null-safe owner comparison: two null owners match, while a null owner never matches a
		// non-null one.
		if (this.owner == null) {

			if (other.owner != null) {

				return false;
			}

		} else if (!this.owner.equals(other.owner)) {

			return false;
		}

		if (!this.tenant.equals(other.tenant)) {

			return false;
		}

		return true;
	}

	public String getName() {
		return this.name;
	}

	public String getFullyQualifiedName() {
		if (this.owner != null && !this.owner.isEmpty()) {
			return this.owner + '.' + this.name;
		}

		return this.name;
	}

	public String getOwner() {
		return this.owner;
	}

	public String getTenant() {
		return this.tenant;
	}

	public ERCrawlerDataModelAttribute.Type getValueType() {
		return this.valueType;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;

		// Hashes exactly the fields that equals compares, keeping the two consistent.
		result = prime * result + this.name.hashCode();

		result = prime * result + (this.owner == null ? 0 : this.owner.hashCode());

		result = prime * result + this.tenant.hashCode();

		return result;
	}

	public boolean isMultivalued() {
		return this.multivalued;
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("AttributeType [name='");
		builder.append(this.name);
		builder.append("', owner='");
		builder.append(this.owner);
		builder.append("', tenant='");
		builder.append(this.tenant);
		builder.append("', multivalued='");
		builder.append(this.multivalued);
		builder.append("']");
		return builder.toString();
	}

}
