/*
 * Describes the Unit record class as a lazily created singleton under AdminRecordClass with
 * RecordKind.UNIT. A unit has an _owner reference to a dimension, a label, two float values named
 * multiplier and offset, and a default boolean.
 */
package com.ds.apollo.er.crawler.dm;

import com.ds.apollo.er.crawler.data.RecordKind;
import com.ds.apollo.er.crawler.dm.ERCrawlerDataModelAttribute.Type;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines a unit record, owned by its dimension.
 */
public class UnitClass extends ERCrawlerDataModelClass {

    public static final String NAME = "Unit";
    public static final String FQ_NAME = ERCrawlerDataModelHelper.getFullyQualifiedClassName(PKG, NAME);

    private static volatile UnitClass INSTANCE = null;

    public static UnitClass getInstance() {
        UnitClass instance = INSTANCE;
        if (instance == null) {
            synchronized (UnitClass.class) {
                instance = INSTANCE;
                if (instance == null) {
                    instance = INSTANCE = new UnitClass();
                }
            }
        }
        return instance;
    }

    private UnitClass() {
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
        return RecordKind.UNIT;
    }

    @Override
    protected List<ERCrawlerDataModelAttribute> createAttributes() {
        final List<ERCrawlerDataModelAttribute> list = new ArrayList<>();
        // The owner is typed as DimensionClass and read from _owner_externalid, tying each unit to
        // a dimension record.
        list.add(ERCrawlerDataModelAttributes.reference("_owner", DimensionClass.FQ_NAME, "_owner_externalid", true));
        list.add(new ERCrawlerDataModelAttribute.Builder().build("label", Type.STRING, "label"));
        // Multiplier and offset are declared as FLOAT scalars, read directly from fields of the
        // same names; default two lines below is a boolean.
        list.add(new ERCrawlerDataModelAttribute.Builder().build("multiplier", Type.FLOAT, "multiplier"));
        list.add(new ERCrawlerDataModelAttribute.Builder().build("offset", Type.FLOAT, "offset"));
        list.add(new ERCrawlerDataModelAttribute.Builder().build("default", Type.BOOLEAN, "default"));

        return list;
    }

}
