/*
 * Describes Record, the root class of the crawler data model, as a lazily created singleton whose
 * base constructor gets no parent name. It declares the attributes every crawled record shares: an
 * id, a crawl time, a transaction id, and four parallel history lists. It has no RecordKind of its
 * own.
 */
package com.ds.apollo.er.crawler.dm;

import com.ds.apollo.er.crawler.data.RecordKind;
import com.ds.apollo.er.crawler.dm.ERCrawlerDataModelAttribute.Structure;
import com.ds.apollo.er.crawler.dm.ERCrawlerDataModelAttribute.Type;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines the root of every crawled record.
 */
public class RecordClass extends ERCrawlerDataModelClass {

    public static final String NAME = "Record";
    public static final String FQ_NAME = ERCrawlerDataModelHelper.getFullyQualifiedClassName(PKG, NAME);

    private static volatile RecordClass INSTANCE = null;

    public static RecordClass getInstance() {
        RecordClass instance = INSTANCE;
        if (instance == null) {
            synchronized (RecordClass.class) {
                instance = INSTANCE;
                if (instance == null) {
                    instance = INSTANCE = new RecordClass();
                }
            }
        }
        return instance;
    }

    private RecordClass() {
        // No parent name is passed, which makes this the root; the other model classes pass either
        // this class's or AdminRecordClass's qualified name.
        super();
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
        // The root stands for no concrete record, so asking it for a kind throws
        // UnsupportedOperationException; callers must ask a concrete subclass.
        throw new UnsupportedOperationException();
    }

    @Override
    protected List<ERCrawlerDataModelAttribute> createAttributes() {
        final List<ERCrawlerDataModelAttribute> list = new ArrayList<>();
        ERCrawlerDataModelAttribute.Builder builder;
        list.add(new ERCrawlerDataModelAttribute.Builder().build("id", Type.STRING, "id"));
        // The crawl and history attributes, whose names start with an underscore, are the ones
        // built with the trailing true flag; id is not.
        list.add(new ERCrawlerDataModelAttribute.Builder().build("_crawl_time", Type.DATETIME, "_crawl_time", true));
        list.add(new ERCrawlerDataModelAttribute.Builder().build("_crawl_transaction_id", Type.STRING, "_crawl_transaction_id", true));

        // '_history_event'
        builder = new ERCrawlerDataModelAttribute.Builder();
        // Each history attribute gets its own fresh Builder set to LIST, so the four lists share
        // no builder state. The event, user and info lists hold strings, and the time list holds
        // date-times.
        builder.withStructure(Structure.LIST);
        list.add(builder.build("_history_event", Type.STRING, "_history_event", true));

        // '_history_user'
        builder = new ERCrawlerDataModelAttribute.Builder();
        builder.withStructure(Structure.LIST);
        list.add(builder.build("_history_user", Type.STRING, "_history_user", true));

        // '_history_info'
        builder = new ERCrawlerDataModelAttribute.Builder();
        builder.withStructure(Structure.LIST);
        list.add(builder.build("_history_info", Type.STRING, "_history_info", true));

        // '_history_time'
        builder = new ERCrawlerDataModelAttribute.Builder();
        builder.withStructure(Structure.LIST);
        list.add(builder.build("_history_time", Type.DATETIME, "_history_time", true));

        return list;
    }

}
