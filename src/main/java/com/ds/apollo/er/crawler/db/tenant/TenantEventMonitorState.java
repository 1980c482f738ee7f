/*
 * Holds an event monitor's event count and whether its crawl was initialized, as read from MQL
 * output for a tenant.
 */
package com.ds.apollo.er.crawler.db.tenant;

public class TenantEventMonitorState {
	private final int nbEvents;
	private final boolean initializedCrawl;

	TenantEventMonitorState(int nbEvents, boolean initializedCrawl) {
		this.nbEvents = nbEvents;
		this.initializedCrawl = initializedCrawl;
	}

	/**
	 * Equality, like hashCode below, looks only at the event count, so two states that differ only
	 * in the crawl flag are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof TenantEventMonitorState))
			return false;
		TenantEventMonitorState other = (TenantEventMonitorState) obj;
		if (nbEvents != other.nbEvents)
			return false;
		return true;
	}

	public int getNbEvents() {
		return nbEvents;
	}
	
	public boolean hasEvents() {
		// Any nonzero count, negative included, counts as having events.
		return nbEvents != 0;
	}
	
	public boolean hasInitializedCrawl() {
		return initializedCrawl;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + nbEvents;
		return result;
	}

	@Override
	public String toString() {
		return "TenantEventMonitorState [nbEvents="
				+ nbEvents + ", initializedCrawl=" + initializedCrawl + "]";
	}

}
