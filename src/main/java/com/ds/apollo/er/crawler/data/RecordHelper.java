/*
 * Builds the colon-separated external ids that identify records and their child objects. Every
 * public child creator delegates to one private parent/child join. createExternalId(Record)
 * instead picks its form from the record's kind and reads the parts from the record's attributes.
 */
package com.ds.apollo.er.crawler.data;

import com.ds.apollo.er.crawler.util.Strings;

public class RecordHelper {
	public static final String createExternalId(final Record record) {
		return createExternalId(record, record.getKind());
	}

	public static final String createPropertyExternalId(final String parentExtId, final String childId) {
		return createChildExternalId(parentExtId, childId);
	}

	public static final String createPolicyStateUserAccessExternalId(final String parentExtId, final String childId) {
		return createChildExternalId(parentExtId, childId);
	}

	public static final String createPolicyStateExternalId(final String parentExtId, final String childId) {
		return createChildExternalId(parentExtId, childId);
	}

	public static final String createInterfaceExternalId(final String parentExtId, final String childId) {
		return createChildExternalId(parentExtId, childId);
	}

	public static final String createFileExternalId(final String parentExtId, final String childId) {
		return createChildExternalId(parentExtId, childId);
	}

	public static final String createPathExternalId(final String parentExtId, final String childId) {
		return createChildExternalId(parentExtId, childId);
	}

	/**
	 * Both parts are checked for null or empty before joining; for example, parent "P1" and child
	 * "c" give "P1:c".
	 */
	private static final String createChildExternalId(final String parentExtId, final String childId) {
		Strings.requireNotNullOrEmpty(parentExtId, "parentExtId");
		Strings.requireNotNullOrEmpty(childId, "childId");
		return parentExtId + ":" + childId;
	}

	private static final String createExternalId(final HasAttribute obj, final RecordKind kind) {
		// Dependent kinds are tested before the switch, so they never reach it. Each owner
		// external id is followed by a colon and the record id ends the string: owners A and B
		// with id 7 give "A:B:7", and no owners give just "7".
		if (kind.isDependent()) {
			final StringBuilder b = new StringBuilder();
			for (final String owner : obj.getAttributeValues("_owner_externalid")) {
				b.append(owner).append(":");
			}
			b.append(obj.getAttributeValue("id"));
			return b.toString();
		} else {
			switch (kind) {
			case BUSINESS_OBJECT:
			case CONNECTION:
				return obj.getAttributeValue("physicalid");

			// Paths reuse the child join with the owner's physical id as the parent, so that join
			// checks both parts.
			case PATH: {
				final String ownerExtId = obj.getAttributeValue("owner.physicalid");
				final String pathId = obj.getAttributeValue("id");
				return createPathExternalId(ownerExtId, pathId);
			}

			default:
				// Any other admin kind is identified by its id alone; a non-admin kind raises
				// UnsupportedOperationException carrying the kind's name.
				if (kind.isAdmin()) {
					return obj.getAttributeValue("id");
				}

				throw new UnsupportedOperationException(kind.toString());
			}
		}
	}

	private RecordHelper() {
		// Prevent instantiation
	}
}
