/*
 * Describes the Package record class as a lazily created singleton under AdminRecordClass with
 * RecordKind.PACKAGE. Its two reference-list attributes link a package to its members and to the
 * packages it uses.
 */
package com.ds.apollo.er.crawler.dm;

import com.ds.apollo.er.crawler.ERCrawlerConstants.SelectablePattern;
import com.ds.apollo.er.crawler.data.RecordKind;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines a package record.
 */
public class PackageClass extends ERCrawlerDataModelClass {

    public static final String NAME = "Package";
    public static final String FQ_NAME = ERCrawlerDataModelHelper.getFullyQualifiedClassName(PKG, NAME);

    private static volatile PackageClass INSTANCE = null;

    /**
     * The instance is created on the first call only; later calls return the cached instance
     * without locking.
     */
    public static PackageClass getInstance() {
        PackageClass instance = INSTANCE;
        if (instance == null) {
            synchronized (PackageClass.class) {
                instance = INSTANCE;
                if (instance == null) {
                    instance = INSTANCE = new PackageClass();
                }
            }
        }
        return instance;
    }

    private PackageClass() {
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
        return RecordKind.PACKAGE;
    }

    @Override
    protected List<ERCrawlerDataModelAttribute> createAttributes() {
        final List<ERCrawlerDataModelAttribute> list = new ArrayList<>();
        // Members are typed as AdminRecordClass, so a member may be any admin record; usespackage
        // on the next line points back at packages.
        list.add(ERCrawlerDataModelAttributes.referenceList("member", AdminRecordClass.FQ_NAME, SelectablePattern.MEMBER_ARRAY_DOT_ID_PATTERN));
        list.add(ERCrawlerDataModelAttributes.referenceList("usespackage", PackageClass.FQ_NAME, SelectablePattern.USESPACKAGE_ARRAY_DOT_ID_PATTERN));

        return list;
    }

}
