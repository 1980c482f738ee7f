package com.ds.apollo.er.crawler.dm;

import com.ds.apollo.er.crawler.ERCrawlerConstants.SelectablePattern;
import com.ds.apollo.er.crawler.data.RecordKind;
import com.ds.apollo.er.crawler.dm.ERCrawlerDataModelAttribute.Structure;
import com.ds.apollo.er.crawler.dm.ERCrawlerDataModelAttribute.Type;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines a policy record.
 */
public class PolicyClass extends ERCrawlerDataModelClass {

    public static final String NAME = "Policy";
    public static final String FQ_NAME = ERCrawlerDataModelHelper.getFullyQualifiedClassName(PKG, NAME);

    private static volatile PolicyClass INSTANCE = null;

    public static PolicyClass getInstance() {
        PolicyClass instance = INSTANCE;
        if (instance == null) {
            synchronized (PolicyClass.class) {
                instance = INSTANCE;
                if (instance == null) {
                    instance = INSTANCE = new PolicyClass();
                }
            }
        }
        return instance;
    }

    private PolicyClass() {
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
        return RecordKind.POLICY;
    }

    @Override
    protected List<ERCrawlerDataModelAttribute> createAttributes() {
        final List<ERCrawlerDataModelAttribute> list = new ArrayList<>();
        ERCrawlerDataModelAttribute.Builder builder;

        // 'type' ---> BusinessObjectType
        builder = new ERCrawlerDataModelAttribute.Builder();
        builder.withTypeParameter(BusinessObjectTypeClass.FQ_NAME);
        builder.withStructure(Structure.LIST);
        builder.withValueMatchingPattern("type", SelectablePattern.TYPE_ARRAY_DOT_ID_PATTERN);
        list.add(builder.build("type", Type.REFERENCE, "type[].id"));

        // 'format' ---> Format
        builder = new ERCrawlerDataModelAttribute.Builder();
        builder.withTypeParameter(FormatClass.FQ_NAME);
        builder.withStructure(Structure.LIST);
        builder.withValueMatchingPattern("format", SelectablePattern.FORMAT_ARRAY_DOT_ID_PATTERN);
        list.add(builder.build("format", Type.REFERENCE, "format[].id"));

        // 'defaultformat' ---> Format
        builder = new ERCrawlerDataModelAttribute.Builder();
        builder.withTypeParameter(FormatClass.FQ_NAME);
        list.add(builder.build("defaultformat", Type.REFERENCE, "defaultformat.id"));
        list.add(new ERCrawlerDataModelAttribute.Builder().build("store", Type.STRING, "store"));

        // 'state' ---> PolicyState
        builder = new ERCrawlerDataModelAttribute.Builder();
        builder.withTypeParameter(PolicyStateClass.FQ_NAME);
        builder.withStructure(Structure.LIST);
        builder.withValueMatchingPattern("state", SelectablePattern.STATE_ARRAY_DOT_ID_PATTERN);
        builder.withValuePrefixBuilder(record -> record.getAttributeValue("id") + ":");
        list.add(builder.build("state", Type.REFERENCE, "state[].id"));
        return list;
    }

}
