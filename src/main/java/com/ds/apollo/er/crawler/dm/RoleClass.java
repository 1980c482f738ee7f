/*
 * Describes the Role record class as a lazily created singleton under AdminRecordClass with
 * RecordKind.ROLE. Its attributes mirror GroupClass: parent and child lists pointing back at
 * roles, plus a person list. It adds two boolean flags, isaproject and isanorg, read from fields
 * of the same name.
 */
package com.ds.apollo.er.crawler.dm;

import com.ds.apollo.er.crawler.ERCrawlerConstants.SelectablePattern;
import com.ds.apollo.er.crawler.data.RecordKind;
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
        // Parent and child both target RoleClass itself and use the same patterns as GroupClass,
        // so the role hierarchy is built only from references between roles.
        list.add(ERCrawlerDataModelAttributes.referenceList("parent", RoleClass.FQ_NAME, SelectablePattern.PARENT_ARRAY_DOT_ID_PATTERN));
        list.add(ERCrawlerDataModelAttributes.referenceList("child", RoleClass.FQ_NAME, SelectablePattern.CHILD_ARRAY_DOT_ID_PATTERN));
        list.add(ERCrawlerDataModelAttributes.referenceList("person", PersonClass.FQ_NAME, SelectablePattern.PERSON_ARRAY_DOT_ID_PATTERN));
        // The two flags are plain booleans with no pattern; each attribute name matches its source
        // field.
        list.add(new ERCrawlerDataModelAttribute.Builder().build("isaproject", Type.BOOLEAN, "isaproject"));
        list.add(new ERCrawlerDataModelAttribute.Builder().build("isanorg", Type.BOOLEAN, "isanorg"));

        return list;
    }

}
