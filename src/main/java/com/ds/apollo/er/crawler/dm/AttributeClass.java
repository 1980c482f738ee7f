/*
 * Attribute record class under the admin record class. It declares 'type', 'valuetype' and
 * 'default' as strings, 'maxlength' as an integer, each read from the selectable of the same name,
 * and a reference to the dimension record. The single instance is lazily created with
 * double-checked locking.
 */
package com.ds.apollo.er.crawler.dm;

import com.ds.apollo.er.crawler.data.RecordKind;
import com.ds.apollo.er.crawler.dm.ERCrawlerDataModelAttribute.Type;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines an attribute record.
 */
public class AttributeClass extends ERCrawlerDataModelClass {

    public static final String NAME = "Attribute";
    public static final String FQ_NAME = ERCrawlerDataModelHelper.getFullyQualifiedClassName(PKG, NAME);

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile AttributeClass INSTANCE = null;

    public static AttributeClass getInstance() {
        AttributeClass instance = INSTANCE;
        if (instance == null) {
            synchronized (AttributeClass.class) {
                instance = INSTANCE;
                // Checked again under the lock, since another thread may have set it meanwhile.
                if (instance == null) {
                    instance = INSTANCE = new AttributeClass();
                }
            }
        }
        return instance;
    }

    private AttributeClass() {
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
        return RecordKind.ATTRIBUTE;
    }

    @Override
    protected List<ERCrawlerDataModelAttribute> createAttributes() {
        final List<ERCrawlerDataModelAttribute> list = new ArrayList<>();
        // Plain attributes use the same text as name and selectable; only the type differs.
        list.add(new ERCrawlerDataModelAttribute.Builder().build("type", Type.STRING, "type"));
        list.add(new ERCrawlerDataModelAttribute.Builder().build("valuetype", Type.STRING, "valuetype"));
        list.add(new ERCrawlerDataModelAttribute.Builder().build("default", Type.STRING, "default"));
        // 'maxlength' is typed INTEGER, unlike the other plain attributes here, which are strings.
        list.add(new ERCrawlerDataModelAttribute.Builder().build("maxlength", Type.INTEGER, "maxlength"));
        // The three-argument reference passes false for valueSelectableInternal; the target is
        // DimensionClass and the value comes from 'dimension.id'.
        list.add(ERCrawlerDataModelAttributes.reference("dimension", DimensionClass.FQ_NAME, "dimension.id"));

        return list;
    }

}
