/*
 * Immutable snapshot of one tenant: its name, whether it is active and, optionally, its event
 * monitor state, built through a nested builder.
 */
package com.ds.apollo.er.crawler.db.tenant;

import java.util.Objects;
import java.util.Optional;

import javax.annotation.Nonnull;

public class TenantState {

	@Nonnull
	private final String name;

	private final boolean isActive;
	
	@Nonnull
	private final Optional<TenantEventMonitorState> optionalEventMonitorState;

	/**
	 * Unset builder fields keep their defaults: isActive false and no event monitor state. build
	 * throws NullPointerException if no name was set, and a null event monitor state becomes an
	 * empty Optional.
	 */
	public static final class TenantStateBuilder {
		private String name;
		private boolean isActive;
		private TenantEventMonitorState eventMonitorState;

		private TenantStateBuilder() {
		}

		public TenantState build() {
			return new TenantState(name, isActive, Optional.ofNullable(eventMonitorState));
		}

		public TenantStateBuilder withEventMonitorState(TenantEventMonitorState eventMonitorState) {
			this.eventMonitorState = eventMonitorState;
			return this;
		}

		public TenantStateBuilder withIsActive(boolean isActive) {
			this.isActive = isActive;
			return this;
		}

		public TenantStateBuilder withName(String name) {
			this.name = name;
			return this;
		}

		public static TenantStateBuilder builder() {
			return new TenantStateBuilder();
		}

	}

	private TenantState(String name, boolean isActive, Optional<TenantEventMonitorState> optionalEventMonitorState) {
		this.name = Objects.requireNonNull(name, "name");
		this.isActive = isActive;
		this.optionalEventMonitorState = Objects.requireNonNull(optionalEventMonitorState,
				"optionalEventMonitorState");
	}

	/**
	 * Tenants are equal by name alone, matching hashCode. A set of TenantState therefore holds one
	 * entry per name, whatever the activity or event state.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof TenantState))
			return false;
		TenantState other = (TenantState) obj;
		if (!name.equals(other.name))
			return false;
		return true;
	}

	public String getName() {
		return name;
	}

	public Optional<TenantEventMonitorState> getOptionalEventMonitorState() {
		return optionalEventMonitorState;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + name.hashCode();
		return result;
	}

	public boolean isActive() {
		return isActive;
	}

	
	@Override
	public String toString() {
		return "TenantState [name=" + name + ", isActive=" + isActive
				+ ", optionalEventMonitorState=" + optionalEventMonitorState
				+ "]";
	}

}
