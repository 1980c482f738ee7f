/*
 * Describes the Policy record class as a lazily created singleton under AdminRecordClass with
 * RecordKind.POLICY. Its attributes link a policy to business object types and formats, name one
 * default format, and hold a store string. It lists its states as PolicyState references whose
 * values get a prefix built per policy. PolicyStateClass in turn names PolicyClass as the owner of
 * each state.
 */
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
        list.add(ERCrawlerDataModelAttributes.referenceList("type", BusinessObjectTypeClass.FQ_NAME, SelectablePattern.TYPE_ARRAY_DOT_ID_PATTERN));
        list.add(ERCrawlerDataModelAttributes.referenceList("format", FormatClass.FQ_NAME, SelectablePattern.FORMAT_ARRAY_DOT_ID_PATTERN));
        // A single reference, not a list, read from the id of the defaultformat field.
        list.add(ERCrawlerDataModelAttributes.reference("defaultformat", FormatClass.FQ_NAME, "defaultformat.id"));
        list.add(new ERCrawlerDataModelAttribute.Builder().build("store", Type.STRING, "store"));

        // 'state' ---> PolicyState
        builder = new ERCrawlerDataModelAttribute.Builder();
        builder.withTypeParameter(PolicyStateClass.FQ_NAME);
        builder.withStructure(Structure.LIST);
        // The pattern is matched against the state field, and the source path given to build reads
        // the id of each entry of the state array.
        builder.withValueMatchingPattern("state", SelectablePattern.STATE_ARRAY_DOT_ID_PATTERN);
        // The prefix is built from the policy record being crawled: a policy whose id is P1 gives
        // the prefix "P1:".
        builder.withValuePrefixBuilder(record -> record.getAttributeValue("id") + ":");
        list.add(builder.build("state", Type.REFERENCE, "state[].id"));

        return list;
    }

}
