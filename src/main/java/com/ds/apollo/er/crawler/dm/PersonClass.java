package com.ds.apollo.er.crawler.dm;

import com.ds.apollo.er.crawler.ERCrawlerConstants.SelectablePattern;
import com.ds.apollo.er.crawler.data.RecordKind;
import com.ds.apollo.er.crawler.dm.ERCrawlerDataModelAttribute.Structure;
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
        ERCrawlerDataModelAttribute.Builder builder;
        list.add(new ERCrawlerDataModelAttribute.Builder().build("fullname", Type.STRING, "fullname"));
        list.add(new ERCrawlerDataModelAttribute.Builder().build("email", Type.STRING, "email"));
        list.add(new ERCrawlerDataModelAttribute.Builder().build("inactive", Type.BOOLEAN, "inactive"));

        // 'assignment' ---> AdminRecord
        builder = new ERCrawlerDataModelAttribute.Builder();
        builder.withTypeParameter(AdminRecordClass.FQ_NAME);
        builder.withStructure(Structure.LIST);
        builder.withValueMatchingPattern("assignment", SelectablePattern.ASSIGNMENT_ARRAY_DOT_ID_PATTERN);
        list.add(builder.build("assignment", Type.REFERENCE, "assignment[].id"));

        // 'roleassignment' ---> Role
        builder = new ERCrawlerDataModelAttribute.Builder();
        builder.withTypeParameter(RoleClass.FQ_NAME);
        builder.withStructure(Structure.LIST);
        builder.withValueMatchingPattern("roleassignment", SelectablePattern.ROLEASSIGNMENT_ARRAY_DOT_ID_PATTERN);
        list.add(builder.build("roleassignment", Type.REFERENCE, "roleassignment[].id"));
        return list;
    }

}
