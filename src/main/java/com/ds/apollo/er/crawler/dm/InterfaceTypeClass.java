/*
 * Describes the InterfaceType record class as a lazily created singleton under AdminRecordClass
 * with RecordKind.INTERFACE_TYPE. Its attributes start with the shared type attributes, added
 * through addTypeAttributes with this class's own qualified name. Three reference lists follow, to
 * business object types, connection types and path types.
 */
package com.ds.apollo.er.crawler.dm;

import com.ds.apollo.er.crawler.ERCrawlerConstants.SelectablePattern;
import com.ds.apollo.er.crawler.data.RecordKind;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines an interface type record.
 */
public class InterfaceTypeClass extends ERCrawlerDataModelClass {

    public static final String NAME = "InterfaceType";
    public static final String FQ_NAME = ERCrawlerDataModelHelper.getFullyQualifiedClassName(PKG, NAME);

    private static volatile InterfaceTypeClass INSTANCE = null;

    /**
     * Same double-checked creation as the other model classes; the volatile field makes a fully
     * constructed instance visible to threads that skip the lock.
     */
    public static InterfaceTypeClass getInstance() {
        InterfaceTypeClass instance = INSTANCE;
        if (instance == null) {
            synchronized (InterfaceTypeClass.class) {
                instance = INSTANCE;
                if (instance == null) {
                    instance = INSTANCE = new InterfaceTypeClass();
                }
            }
        }
        return instance;
    }

    private InterfaceTypeClass() {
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
        return RecordKind.INTERFACE_TYPE;
    }

    @Override
    protected List<ERCrawlerDataModelAttribute> createAttributes() {
        final List<ERCrawlerDataModelAttribute> list = new ArrayList<>();
        // The shared type attributes go in first, so they come before the three reference lists in
        // the returned order.
        ERCrawlerDataModelAttributes.addTypeAttributes(list, InterfaceTypeClass.FQ_NAME);
        list.add(ERCrawlerDataModelAttributes.referenceList("type", BusinessObjectTypeClass.FQ_NAME, SelectablePattern.TYPE_ARRAY_DOT_ID_PATTERN));
        list.add(ERCrawlerDataModelAttributes.referenceList("relationship", ConnectionTypeClass.FQ_NAME, SelectablePattern.RELATIONSHIP_ARRAY_DOT_ID_PATTERN));
        list.add(ERCrawlerDataModelAttributes.referenceList("pathtype", PathTypeClass.FQ_NAME, SelectablePattern.PATHTYPE_ARRAY_DOT_ID_PATTERN));

        return list;
    }

}
