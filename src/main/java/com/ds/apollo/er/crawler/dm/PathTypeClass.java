/*
 * Describes the PathType record class as a lazily created singleton under AdminRecordClass with
 * RecordKind.PATH_TYPE. Its attributes come wholly from the shared helpers addTypeAttributes and
 * addEndAttributes.
 */
package com.ds.apollo.er.crawler.dm;

import com.ds.apollo.er.crawler.data.RecordKind;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines a path type record.
 */
public class PathTypeClass extends ERCrawlerDataModelClass {

    public static final String NAME = "PathType";
    public static final String FQ_NAME = ERCrawlerDataModelHelper.getFullyQualifiedClassName(PKG, NAME);

    private static volatile PathTypeClass INSTANCE = null;

    /**
     * Lazily creates the single instance under the class lock, published through the volatile
     * field.
     */
    public static PathTypeClass getInstance() {
        PathTypeClass instance = INSTANCE;
        if (instance == null) {
            synchronized (PathTypeClass.class) {
                instance = INSTANCE;
                if (instance == null) {
                    instance = INSTANCE = new PathTypeClass();
                }
            }
        }
        return instance;
    }

    private PathTypeClass() {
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
        return RecordKind.PATH_TYPE;
    }

    @Override
    protected List<ERCrawlerDataModelAttribute> createAttributes() {
        final List<ERCrawlerDataModelAttribute> list = new ArrayList<>();
        // Type attributes are added before the end attributes, which fixes their order in the
        // returned list; the type helper is given this class's qualified name.
        ERCrawlerDataModelAttributes.addTypeAttributes(list, PathTypeClass.FQ_NAME);
        ERCrawlerDataModelAttributes.addEndAttributes(list);

        return list;
    }

}
