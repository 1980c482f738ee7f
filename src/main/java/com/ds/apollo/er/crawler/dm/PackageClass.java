package com.ds.apollo.er.crawler.dm;

import com.ds.apollo.er.crawler.ERCrawlerConstants.SelectablePattern;
import com.ds.apollo.er.crawler.data.RecordKind;
import com.ds.apollo.er.crawler.dm.ERCrawlerDataModelAttribute.Structure;
import com.ds.apollo.er.crawler.dm.ERCrawlerDataModelAttribute.Type;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines a package record.
 */
public class PackageClass extends ERCrawlerDataModelClass {

    public static final String NAME = "Package";
    public static final String FQ_NAME = ERCrawlerDataModelHelper.getFullyQualifiedClassName(PKG, NAME);

    private static volatile PackageClass INSTANCE = null;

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
        ERCrawlerDataModelAttribute.Builder builder;

        // 'member' ---> AdminRecord
        builder = new ERCrawlerDataModelAttribute.Builder();
        builder.withTypeParameter(AdminRecordClass.FQ_NAME);
        builder.withStructure(Structure.LIST);
        builder.withValueMatchingPattern("member", SelectablePattern.MEMBER_ARRAY_DOT_ID_PATTERN);
        list.add(builder.build("member", Type.REFERENCE, "member[].id"));

        // 'usespackage' ---> Package
        builder = new ERCrawlerDataModelAttribute.Builder();
        builder.withTypeParameter(PackageClass.FQ_NAME);
        builder.withStructure(Structure.LIST);
        builder.withValueMatchingPattern("usespackage", SelectablePattern.USESPACKAGE_ARRAY_DOT_ID_PATTERN);
        list.add(builder.build("usespackage", Type.REFERENCE, "usespackage[].id"));
        return list;
    }

}
