package com.ds.apollo.er.crawler.dm;

import com.ds.apollo.er.crawler.data.RecordKind;
import com.ds.apollo.er.crawler.dm.ERCrawlerDataModelAttribute.Type;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines a connection record.
 */
public class ConnectionClass extends ERCrawlerDataModelClass {

    public static final String NAME = "Connection";
    public static final String FQ_NAME = ERCrawlerDataModelHelper.getFullyQualifiedClassName(PKG, NAME);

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
        ERCrawlerDataModelAttribute.Builder builder;

        // 'type' ---> ConnectionType
        builder = new ERCrawlerDataModelAttribute.Builder();
        builder.withTypeParameter(ConnectionTypeClass.FQ_NAME);
        list.add(builder.build("type", Type.REFERENCE, "type.id"));

        // 'from' ---> BOOC
        builder = new ERCrawlerDataModelAttribute.Builder();
        builder.withTypeParameter(BOOCClass.FQ_NAME);
        list.add(builder.build("from", Type.REFERENCE, "from.physicalid"));

        // 'to' ---> BOOC
        builder = new ERCrawlerDataModelAttribute.Builder();
        builder.withTypeParameter(BOOCClass.FQ_NAME);
        list.add(builder.build("to", Type.REFERENCE, "to.physicalid"));

        // 'fromrel' ---> Connection
        builder = new ERCrawlerDataModelAttribute.Builder();
        builder.withTypeParameter(ConnectionClass.FQ_NAME);
        list.add(builder.build("fromrel", Type.REFERENCE, "fromrel.physicalid"));

        // 'torel' ---> Connection
        builder = new ERCrawlerDataModelAttribute.Builder();
        builder.withTypeParameter(ConnectionClass.FQ_NAME);
        list.add(builder.build("torel", Type.REFERENCE, "torel.physicalid"));
        return list;
    }

}
