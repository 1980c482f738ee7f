package com.ds.apollo.er.crawler.dm;

import com.ds.apollo.er.crawler.ERCrawlerConstants.SelectablePattern;
import com.ds.apollo.er.crawler.data.RecordKind;
import com.ds.apollo.er.crawler.dm.ERCrawlerDataModelAttribute.Structure;
import com.ds.apollo.er.crawler.dm.ERCrawlerDataModelAttribute.Type;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines a business object type record.
 */
public class BusinessObjectTypeClass extends ERCrawlerDataModelClass {

    public static final String NAME = "BusinessObjectType";
    public static final String FQ_NAME = ERCrawlerDataModelHelper.getFullyQualifiedClassName(PKG, NAME);

    private static volatile BusinessObjectTypeClass INSTANCE = null;

    public static BusinessObjectTypeClass getInstance() {
        BusinessObjectTypeClass instance = INSTANCE;
        if (instance == null) {
            synchronized (BusinessObjectTypeClass.class) {
                instance = INSTANCE;
                if (instance == null) {
                    instance = INSTANCE = new BusinessObjectTypeClass();
                }
            }
        }
        return instance;
    }

    private BusinessObjectTypeClass() {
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
        return RecordKind.BUSINESS_OBJECT_TYPE;
    }

    @Override
    protected List<ERCrawlerDataModelAttribute> createAttributes() {
        final List<ERCrawlerDataModelAttribute> list = new ArrayList<>();
        ERCrawlerDataModelAttribute.Builder builder;
        list.add(new ERCrawlerDataModelAttribute.Builder().build("abstract", Type.BOOLEAN, "abstract"));

        // 'derived' ---> BusinessObjectType
        builder = new ERCrawlerDataModelAttribute.Builder();
        builder.withTypeParameter(BusinessObjectTypeClass.FQ_NAME);
        list.add(builder.build("derived", Type.REFERENCE, "derived.id"));

        // 'attribute' ---> Attribute
        builder = new ERCrawlerDataModelAttribute.Builder();
        builder.withTypeParameter(AttributeClass.FQ_NAME);
        builder.withStructure(Structure.LIST);
        builder.withValueMatchingPattern("attribute", SelectablePattern.ATTRIBUTE_ARRAY_DOT_ID_PATTERN);
        list.add(builder.build("attribute", Type.REFERENCE, "attribute[].id"));

        // 'policy' ---> Policy
        builder = new ERCrawlerDataModelAttribute.Builder();
        builder.withTypeParameter(PolicyClass.FQ_NAME);
        builder.withStructure(Structure.LIST);
        builder.withValueMatchingPattern("policy", SelectablePattern.POLICY_ARRAY_DOT_ID_PATTERN);
        list.add(builder.build("policy", Type.REFERENCE, "policy[].id"));
        return list;
    }

}
