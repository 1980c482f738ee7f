/*
 * Business object type record class under the admin record class. It gets the shared type
 * attributes, with 'derived' pointing at this same class, and adds a list of policy references
 * read from 'policy[].id'. The single instance is lazily created with double-checked locking.
 */
package com.ds.apollo.er.crawler.dm;

import com.ds.apollo.er.crawler.ERCrawlerConstants.SelectablePattern;
import com.ds.apollo.er.crawler.data.RecordKind;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines a business object type record.
 */
public class BusinessObjectTypeClass extends ERCrawlerDataModelClass {

    public static final String NAME = "BusinessObjectType";
    public static final String FQ_NAME = ERCrawlerDataModelHelper.getFullyQualifiedClassName(PKG, NAME);

    /**
     * Volatile so the unlocked first read in getInstance is sound.
     */
    private static volatile BusinessObjectTypeClass INSTANCE = null;

    public static BusinessObjectTypeClass getInstance() {
        BusinessObjectTypeClass instance = INSTANCE;
        if (instance == null) {
            synchronized (BusinessObjectTypeClass.class) {
                instance = INSTANCE;
                if (instance == null) {
                    // Set only inside the lock, after the second null check.
                    instance = INSTANCE = new BusinessObjectTypeClass();
                }
            }
        }
        return instance;
    }

    private BusinessObjectTypeClass() {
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
        return RecordKind.BUSINESS_OBJECT_TYPE;
    }

    @Override
    protected List<ERCrawlerDataModelAttribute> createAttributes() {
        final List<ERCrawlerDataModelAttribute> list = new ArrayList<>();
        // Passing this class's own name makes 'derived' a reference to another business object
        // type.
        ERCrawlerDataModelAttributes.addTypeAttributes(list, BusinessObjectTypeClass.FQ_NAME);
        // referenceList builds the selectable as "policy" + "[].id", so the pattern passed must
        // fit that shape.
        list.add(ERCrawlerDataModelAttributes.referenceList("policy", PolicyClass.FQ_NAME, SelectablePattern.POLICY_ARRAY_DOT_ID_PATTERN));

        return list;
    }

}
