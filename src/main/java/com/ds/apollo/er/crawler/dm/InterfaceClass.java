/*
 * Describes the Interface record class as a lazily created singleton that sits directly under
 * RecordClass rather than AdminRecordClass and reports RecordKind.INTERFACE. It carries one
 * attribute: an _owner reference read from the _owner_externalid field.
 */
package com.ds.apollo.er.crawler.dm;

import com.ds.apollo.er.crawler.data.RecordKind;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines an interface record, owned by the record it is added to.
 */
public class InterfaceClass extends ERCrawlerDataModelClass {

    public static final String NAME = "Interface";
    public static final String FQ_NAME = ERCrawlerDataModelHelper.getFullyQualifiedClassName(PKG, NAME);

    private static volatile InterfaceClass INSTANCE = null;

    public static InterfaceClass getInstance() {
        InterfaceClass instance = INSTANCE;
        if (instance == null) {
            synchronized (InterfaceClass.class) {
                instance = INSTANCE;
                if (instance == null) {
                    instance = INSTANCE = new InterfaceClass();
                }
            }
        }
        return instance;
    }

    private InterfaceClass() {
        super(RecordClass.FQ_NAME);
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
        return RecordKind.INTERFACE;
    }

    @Override
    protected List<ERCrawlerDataModelAttribute> createAttributes() {
        final List<ERCrawlerDataModelAttribute> list = new ArrayList<>();
        // The owner target is RecordClass, the root, so any record can own an interface. The
        // trailing true flag is the same one RecordClass sets on its underscore-prefixed
        // attributes.
        list.add(ERCrawlerDataModelAttributes.reference("_owner", RecordClass.FQ_NAME, "_owner_externalid", true));

        return list;
    }

}
