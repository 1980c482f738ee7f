/*
 * Describes the Group record class of the crawler data model as a lazily created singleton. It
 * reports its name, its qualified name and RecordKind.GROUP. It builds three reference-list
 * attributes: parent and child point back at groups, and person points at persons.
 */
package com.ds.apollo.er.crawler.dm;

import com.ds.apollo.er.crawler.ERCrawlerConstants.SelectablePattern;
import com.ds.apollo.er.crawler.data.RecordKind;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines a group record.
 */
public class GroupClass extends ERCrawlerDataModelClass {

    public static final String NAME = "Group";
    public static final String FQ_NAME = ERCrawlerDataModelHelper.getFullyQualifiedClassName(PKG, NAME);

    private static volatile GroupClass INSTANCE = null;

    /**
     * Double-checked locking: the fast path reads the volatile field once into a local. The field
     * is read again under the class lock, so two racing threads still create only one instance.
     */
    public static GroupClass getInstance() {
        GroupClass instance = INSTANCE;
        if (instance == null) {
            synchronized (GroupClass.class) {
                instance = INSTANCE;
                if (instance == null) {
                    instance = INSTANCE = new GroupClass();
                }
            }
        }
        return instance;
    }

    private GroupClass() {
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
        return RecordKind.GROUP;
    }

    @Override
    protected List<ERCrawlerDataModelAttribute> createAttributes() {
        final List<ERCrawlerDataModelAttribute> list = new ArrayList<>();
        list.add(ERCrawlerDataModelAttributes.referenceList("parent", GroupClass.FQ_NAME, SelectablePattern.PARENT_ARRAY_DOT_ID_PATTERN));
        list.add(ERCrawlerDataModelAttributes.referenceList("child", GroupClass.FQ_NAME, SelectablePattern.CHILD_ARRAY_DOT_ID_PATTERN));
        list.add(ERCrawlerDataModelAttributes.referenceList("person", PersonClass.FQ_NAME, SelectablePattern.PERSON_ARRAY_DOT_ID_PATTERN));

        return list;
    }

}
