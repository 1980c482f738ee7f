/*
 * Describes the Property record class as a lazily created singleton under AdminRecordClass with
 * RecordKind.PROPERTY. A property has an owning admin record, a string value, and a to reference
 * to another admin record read from to.id.
 */
package com.ds.apollo.er.crawler.dm;

import com.ds.apollo.er.crawler.data.RecordKind;
import com.ds.apollo.er.crawler.dm.ERCrawlerDataModelAttribute.Type;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines a property record, owned by an admin record.
 */
public class PropertyClass extends ERCrawlerDataModelClass {

    public static final String NAME = "Property";
    public static final String FQ_NAME = ERCrawlerDataModelHelper.getFullyQualifiedClassName(PKG, NAME);

    private static volatile PropertyClass INSTANCE = null;

    public static PropertyClass getInstance() {
        PropertyClass instance = INSTANCE;
        if (instance == null) {
            synchronized (PropertyClass.class) {
                instance = INSTANCE;
                if (instance == null) {
                    instance = INSTANCE = new PropertyClass();
                }
            }
        }
        return instance;
    }

    private PropertyClass() {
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
        return RecordKind.PROPERTY;
    }

    @Override
    protected List<ERCrawlerDataModelAttribute> createAttributes() {
        final List<ERCrawlerDataModelAttribute> list = new ArrayList<>();
        // The owner is typed as AdminRecordClass and read from _owner_externalid, with the same
        // trailing true flag as the other _owner attributes. The to reference two lines below is
        // read from an id field instead.
        list.add(ERCrawlerDataModelAttributes.reference("_owner", AdminRecordClass.FQ_NAME, "_owner_externalid", true));
        list.add(new ERCrawlerDataModelAttribute.Builder().build("value", Type.STRING, "value"));
        list.add(ERCrawlerDataModelAttributes.reference("to", AdminRecordClass.FQ_NAME, "to.id"));

        return list;
    }

}
