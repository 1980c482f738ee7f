/*
 * Association record class, a child of the admin record class. It declares no attributes of its
 * own, so all of its attributes come from its ancestors. The single instance is created lazily
 * with double-checked locking.
 */
package com.ds.apollo.er.crawler.dm;

import com.ds.apollo.er.crawler.data.RecordKind;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines an association record.
 */
public class AssociationClass extends ERCrawlerDataModelClass {

    public static final String NAME = "Association";
    public static final String FQ_NAME = ERCrawlerDataModelHelper.getFullyQualifiedClassName(PKG, NAME);

    /**
     * Volatile, so the double-checked read in getInstance never sees a partly built instance.
     */
    private static volatile AssociationClass INSTANCE = null;

    public static AssociationClass getInstance() {
        AssociationClass instance = INSTANCE;
        if (instance == null) {
            synchronized (AssociationClass.class) {
                // A second check under the lock keeps two racing threads from each creating an
                // instance.
                instance = INSTANCE;
                if (instance == null) {
                    instance = INSTANCE = new AssociationClass();
                }
            }
        }
        return instance;
    }

    private AssociationClass() {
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
        return RecordKind.ASSOCIATION;
    }

    @Override
    protected List<ERCrawlerDataModelAttribute> createAttributes() {
        final List<ERCrawlerDataModelAttribute> list = new ArrayList<>();

        // An empty, non-null list: the class adds nothing to the attributes inherited from its
        // parent chain.
        return list;
    }

}
