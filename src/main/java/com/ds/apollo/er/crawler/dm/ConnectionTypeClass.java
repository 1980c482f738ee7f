/*
 * Connection type record class under the admin record class. It combines the shared type
 * attributes, with 'derived' pointing at this same class, and the four end lists. 'fromtype' and
 * 'totype' refer to business object types, and 'fromrel' and 'torel' to connection types. The
 * single instance is lazily created with double-checked locking.
 */
package com.ds.apollo.er.crawler.dm;

import com.ds.apollo.er.crawler.data.RecordKind;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines a connection type record.
 */
public class ConnectionTypeClass extends ERCrawlerDataModelClass {

    public static final String NAME = "ConnectionType";
    public static final String FQ_NAME = ERCrawlerDataModelHelper.getFullyQualifiedClassName(PKG, NAME);

    /**
     * Volatile for the double-checked locking below.
     */
    private static volatile ConnectionTypeClass INSTANCE = null;

    public static ConnectionTypeClass getInstance() {
        ConnectionTypeClass instance = INSTANCE;
        if (instance == null) {
            synchronized (ConnectionTypeClass.class) {
                instance = INSTANCE;
                if (instance == null) {
                    instance = INSTANCE = new ConnectionTypeClass();
                }
            }
        }
        return instance;
    }

    private ConnectionTypeClass() {
        super(AdminRecordClass.FQ_NAME);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getFullyQualifiedName() {
        return FQ_NAME;
    }

    @Override
    public RecordKind getRecordKind() {
        return RecordKind.CONNECTION_TYPE;
    }

    @Override
    protected List<ERCrawlerDataModelAttribute> createAttributes() {
        final List<ERCrawlerDataModelAttribute> list = new ArrayList<>();
        // Type attributes come before the end attributes, which fixes their order within this
        // class's list.
        ERCrawlerDataModelAttributes.addTypeAttributes(list, ConnectionTypeClass.FQ_NAME);
        ERCrawlerDataModelAttributes.addEndAttributes(list);

        return list;
    }

}
