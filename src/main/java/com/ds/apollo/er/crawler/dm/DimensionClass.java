/*
 * Dimension record class under the admin record class. It declares one list of references to unit
 * records, read from 'unit[].id', and prefixes each value with the dimension's own 'id' and ':'.
 * AttributeClass points back here through its 'dimension' reference. The single instance is lazily
 * created with double-checked locking.
 */
package com.ds.apollo.er.crawler.dm;

import com.ds.apollo.er.crawler.ERCrawlerConstants.SelectablePattern;
import com.ds.apollo.er.crawler.data.RecordKind;
import com.ds.apollo.er.crawler.dm.ERCrawlerDataModelAttribute.Structure;
import com.ds.apollo.er.crawler.dm.ERCrawlerDataModelAttribute.Type;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines a dimension record.
 */
public class DimensionClass extends ERCrawlerDataModelClass {

    public static final String NAME = "Dimension";
    public static final String FQ_NAME = ERCrawlerDataModelHelper.getFullyQualifiedClassName(PKG, NAME);

    /**
     * Volatile, needed for the double-checked locking in getInstance.
     */
    private static volatile DimensionClass INSTANCE = null;

    public static DimensionClass getInstance() {
        DimensionClass instance = INSTANCE;
        if (instance == null) {
            synchronized (DimensionClass.class) {
                instance = INSTANCE;
                if (instance == null) {
                    // Created only under the lock, after a second null check.
                    instance = INSTANCE = new DimensionClass();
                }
            }
        }
        return instance;
    }

    private DimensionClass() {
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
        return RecordKind.DIMENSION;
    }

    @Override
    protected List<ERCrawlerDataModelAttribute> createAttributes() {
        final List<ERCrawlerDataModelAttribute> list = new ArrayList<>();
        ERCrawlerDataModelAttribute.Builder builder;

        // 'unit' ---> Unit
        builder = new ERCrawlerDataModelAttribute.Builder();
        builder.withTypeParameter(UnitClass.FQ_NAME);
        builder.withStructure(Structure.LIST);
        // Same builder steps as the 'file' attribute of business objects: target class, LIST
        // structure, pattern, prefix.
        builder.withValueMatchingPattern("unit", SelectablePattern.UNIT_ARRAY_DOT_ID_PATTERN);
        // The prefix is computed per record, e.g. a dimension whose 'id' is D1 gives the prefix
        // "D1:".
        builder.withValuePrefixBuilder(record -> record.getAttributeValue("id") + ":");
        list.add(builder.build("unit", Type.REFERENCE, "unit[].id"));

        return list;
    }

}
