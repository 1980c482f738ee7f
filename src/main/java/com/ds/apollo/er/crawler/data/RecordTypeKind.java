/*
 * Maps each of the four record type kinds to the RecordKind constant for the matching type.
 */
package com.ds.apollo.er.crawler.data;

public enum RecordTypeKind {
    BUSINESS_OBJECT,
    CONNECTION,
    INTERFACE,
    PATH;

    public final RecordKind toRecordKind() {
        switch (this) {
            case BUSINESS_OBJECT: {
                return RecordKind.BUSINESS_OBJECT_TYPE;
            }
            case CONNECTION: {
                return RecordKind.CONNECTION_TYPE;
            }
            case INTERFACE: {
                return RecordKind.INTERFACE_TYPE;
            }
            case PATH: {
                return RecordKind.PATH_TYPE;
            }
            // None of the four current constants reaches this branch; a constant added without its
            // own case fails here when called.
            default: {
                throw new UnsupportedOperationException(this.toString());
            }
        }
    }
}
