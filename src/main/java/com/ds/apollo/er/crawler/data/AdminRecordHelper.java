/*
 * Computes the identifier under which an admin record can be queried: its name, prefixed with the
 * owner and a dot when the kind has an owner and it is non-empty. For example, owner "Part" and
 * name "Weight" give "Part.Weight". Non-admin or non-queryable kinds, and a missing name, throw.
 */
package com.ds.apollo.er.crawler.data;

/**
 * A helper for admin {@link Record}s.
 */
public class AdminRecordHelper {

    public static final String getQueryableIdentifier(final Record record) {
        if (!record.getKind().isAdmin()) {
            throw new UnsupportedOperationException(record.getKind().toString() + " is not admin");
        }

        if (!record.getKind().isQueryable()) {
            throw new UnsupportedOperationException(record.getKind().toString() + " is not queryable");
        }

        final String name = record.getAttributeValue("name");
        if (name == null || name.isEmpty()) {
            throw new RuntimeException("Missing name on record '" + record.getId() + "'");
        }
        if (record.getKind().hasOwner()) {
            final String owner = record.getAttributeValue("owner");
            // A missing or empty owner falls back to the bare name.
            if (owner != null && !owner.isEmpty()) {
                return owner + "." + name;
            }
        }

        return name;
    }

    private AdminRecordHelper() {

    }

}
