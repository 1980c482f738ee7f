/*
 * Connection record class under the BOOC class. It declares a reference to its connection type and
 * references to its two ends, both to other connections and to any BOOC-class record. Ends are
 * read through 'physicalid' selectables, while the type is read through 'type.id'. The single
 * instance is created lazily with double-checked locking.
 */
package com.ds.apollo.er.crawler.dm;

import com.ds.apollo.er.crawler.data.RecordKind;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines a connection record.
 */
public class ConnectionClass extends ERCrawlerDataModelClass {

    public static final String NAME = "Connection";
    public static final String FQ_NAME = ERCrawlerDataModelHelper.getFullyQualifiedClassName(PKG, NAME);

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile ConnectionClass INSTANCE = null;

    public static ConnectionClass getInstance() {
        ConnectionClass instance = INSTANCE;
        if (instance == null) {
            synchronized (ConnectionClass.class) {
                instance = INSTANCE;
                if (instance == null) {
                    instance = INSTANCE = new ConnectionClass();
                }
            }
        }
        return instance;
    }

    private ConnectionClass() {
        super(BOOCClass.FQ_NAME);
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
        return RecordKind.CONNECTION;
    }

    @Override
    protected List<ERCrawlerDataModelAttribute> createAttributes() {
        final List<ERCrawlerDataModelAttribute> list = new ArrayList<>();
        list.add(ERCrawlerDataModelAttributes.reference("type", ConnectionTypeClass.FQ_NAME, "type.id"));
        // 'from' and 'to' target the BOOC class, the shared parent of business objects and
        // connections, rather than one of those two classes.
        list.add(ERCrawlerDataModelAttributes.reference("from", BOOCClass.FQ_NAME, "from.physicalid"));
        list.add(ERCrawlerDataModelAttributes.reference("to", BOOCClass.FQ_NAME, "to.physicalid"));
        // 'fromrel' and 'torel' target this same class, so a connection can point to other
        // connections.
        list.add(ERCrawlerDataModelAttributes.reference("fromrel", ConnectionClass.FQ_NAME, "fromrel.physicalid"));
        list.add(ERCrawlerDataModelAttributes.reference("torel", ConnectionClass.FQ_NAME, "torel.physicalid"));

        return list;
    }

}
