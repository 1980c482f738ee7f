package com.ds.apollo.er.crawler.dm;

import com.ds.apollo.er.crawler.ERCrawlerConstants.SelectablePattern;
import com.ds.apollo.er.crawler.data.RecordKind;
import com.ds.apollo.er.crawler.dm.ERCrawlerDataModelAttribute.Structure;
import com.ds.apollo.er.crawler.dm.ERCrawlerDataModelAttribute.Type;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines a role record.
 */
public class RoleClass extends ERCrawlerDataModelClass {

    public static final String NAME = "Role";
    public static final String FQ_NAME = ERCrawlerDataModelHelper.getFullyQualifiedClassName(PKG, NAME);

    private static volatile RoleClass INSTANCE = null;

    public static RoleClass getInstance() {
        RoleClass instance = INSTANCE;
        if (instance == null) {
            synchronized (RoleClass.class) {
                instance = INSTANCE;
                if (instance == null) {
                    instance = INSTANCE = new RoleClass();
                }
            }
        }
        return instance;
    }

    private RoleClass() {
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
        return RecordKind.ROLE;
    }

    @Override
    protected List<ERCrawlerDataModelAttribute> createAttributes() {
        final List<ERCrawlerDataModelAttribute> list = new ArrayList<>();
        ERCrawlerDataModelAttribute.Builder builder;

        // 'parent' ---> Role
        builder = new ERCrawlerDataModelAttribute.Builder();
        builder.withTypeParameter(RoleClass.FQ_NAME);
        builder.withStructure(Structure.LIST);
        builder.withValueMatchingPattern("parent", SelectablePattern.PARENT_ARRAY_DOT_ID_PATTERN);
        list.add(builder.build("parent", Type.REFERENCE, "parent[].id"));

        // 'child' ---> Role
        builder = new ERCrawlerDataModelAttribute.Builder();
        builder.withTypeParameter(RoleClass.FQ_NAME);
        builder.withStructure(Structure.LIST);
        builder.withValueMatchingPattern("child", SelectablePattern.CHILD_ARRAY_DOT_ID_PATTERN);
        list.add(builder.build("child", Type.REFERENCE, "child[].id"));

        // 'person' ---> Person
        builder = new ERCrawlerDataModelAttribute.Builder();
        builder.withTypeParameter(PersonClass.FQ_NAME);
        builder.withStructure(Structure.LIST);
        builder.withValueMatchingPattern("person", SelectablePattern.PERSON_ARRAY_DOT_ID_PATTERN);
        list.add(builder.build("person", Type.REFERENCE, "person[].id"));
        list.add(new ERCrawlerDataModelAttribute.Builder().build("isaproject", Type.BOOLEAN, "isaproject"));
        list.add(new ERCrawlerDataModelAttribute.Builder().build("isanorg", Type.BOOLEAN, "isanorg"));
        return list;
    }

}
