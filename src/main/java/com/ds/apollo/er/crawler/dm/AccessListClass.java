/*
 * Access list record class, a child of the admin record class. It declares two map attributes,
 * 'access' and 'accessbyname', each tied to a selectable pattern registered under the '.pass'
 * name. A single instance is created lazily through double-checked locking.
 */
package com.ds.apollo.er.crawler.dm;

import com.ds.apollo.er.crawler.ERCrawlerConstants.SelectablePattern;
import com.ds.apollo.er.crawler.data.RecordKind;
import com.ds.apollo.er.crawler.dm.ERCrawlerDataModelAttribute.Structure;
import com.ds.apollo.er.crawler.dm.ERCrawlerDataModelAttribute.Type;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines an access list record.
 */
public class AccessListClass extends ERCrawlerDataModelClass {

    public static final String NAME = "AccessList";
    public static final String FQ_NAME = ERCrawlerDataModelHelper.getFullyQualifiedClassName(PKG, NAME);

    /**
     * Volatile so that a thread seeing a non-null value also sees a fully constructed instance,
     * which double-checked locking needs.
     */
    private static volatile AccessListClass INSTANCE = null;

    public static AccessListClass getInstance() {
        // The volatile field is read into a local, so the common path reads it only once.
        AccessListClass instance = INSTANCE;
        if (instance == null) {
            synchronized (AccessListClass.class) {
                // Read again under the lock: another thread may have created the instance between
                // the first check and the lock.
                instance = INSTANCE;
                if (instance == null) {
                    instance = INSTANCE = new AccessListClass();
                }
            }
        }
        return instance;
    }

    private AccessListClass() {
        // The parent is named by its fully qualified name only; ERCrawlerDataModel resolves it by
        // looking it up in its class list.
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
        return RecordKind.ACCESS_LIST;
    }

    @Override
    protected List<ERCrawlerDataModelAttribute> createAttributes() {
        final List<ERCrawlerDataModelAttribute> list = new ArrayList<>();
        ERCrawlerDataModelAttribute.Builder builder;

        // 'access'
        builder = new ERCrawlerDataModelAttribute.Builder();
        // A fresh builder is used for each attribute, so the structure and pattern set here do not
        // carry over to 'accessbyname'.
        builder.withStructure(Structure.MAP);
        builder.withValueMatchingPattern("access.pass", SelectablePattern.ACCESS_DOT_PASS_ARRAY_PATTERN);
        // The third argument is the selectable the value is read from, here the 'access.pass'
        // array.
        list.add(builder.build("access", Type.STRING, "access.pass[]"));

        // 'accessbyname'
        builder = new ERCrawlerDataModelAttribute.Builder();
        builder.withStructure(Structure.MAP);
        builder.withValueMatchingPattern("accessbyname.pass", SelectablePattern.ACCESSBYNAME_DOT_PASS_ARRAY_PATTERN);
        list.add(builder.build("accessbyname", Type.STRING, "accessbyname.pass[]"));

        return list;
    }

}
