/*
 * Describes the Person record class as a lazily created singleton under AdminRecordClass with
 * RecordKind.PERSON. It declares three scalar attributes, two strings and a boolean, read from
 * fields of the same name. It also declares two reference lists: assignment, to any admin record,
 * and roleassignment, to roles.
 */
package com.ds.apollo.er.crawler.dm;

import com.ds.apollo.er.crawler.ERCrawlerConstants.SelectablePattern;
import com.ds.apollo.er.crawler.data.RecordKind;
import com.ds.apollo.er.crawler.dm.ERCrawlerDataModelAttribute.Type;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines a person record.
 */
public class PersonClass extends ERCrawlerDataModelClass {

    public static final String NAME = "Person";
    public static final String FQ_NAME = ERCrawlerDataModelHelper.getFullyQualifiedClassName(PKG, NAME);

    private static volatile PersonClass INSTANCE = null;

    public static PersonClass getInstance() {
        PersonClass instance = INSTANCE;
        if (instance == null) {
            synchronized (PersonClass.class) {
                instance = INSTANCE;
                if (instance == null) {
                    instance = INSTANCE = new PersonClass();
                }
            }
        }
        return instance;
    }

    private PersonClass() {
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
        return RecordKind.PERSON;
    }

    @Override
    protected List<ERCrawlerDataModelAttribute> createAttributes() {
        final List<ERCrawlerDataModelAttribute> list = new ArrayList<>();
        // Each scalar uses a bare Builder with no structure or pattern, and its attribute name and
        // source path are the same word.
        list.add(new ERCrawlerDataModelAttribute.Builder().build("fullname", Type.STRING, "fullname"));
        list.add(new ERCrawlerDataModelAttribute.Builder().build("email", Type.STRING, "email"));
        list.add(new ERCrawlerDataModelAttribute.Builder().build("inactive", Type.BOOLEAN, "inactive"));
        // Assignment targets AdminRecordClass, so it may point at any admin record. Roleassignment
        // on the next line is narrowed to RoleClass.
        list.add(ERCrawlerDataModelAttributes.referenceList("assignment", AdminRecordClass.FQ_NAME, SelectablePattern.ASSIGNMENT_ARRAY_DOT_ID_PATTERN));
        list.add(ERCrawlerDataModelAttributes.referenceList("roleassignment", RoleClass.FQ_NAME, SelectablePattern.ROLEASSIGNMENT_ARRAY_DOT_ID_PATTERN));

        return list;
    }

}
