/*
 * Describes the PolicyState record class as a lazily created singleton under AdminRecordClass with
 * RecordKind.POLICY_STATE. Each state has an _owner reference to its policy. It also has a list of
 * references to PolicyStateUserAccess records, read from the user field of each entry of the user
 * array. With PolicyClass and PolicyStateUserAccessClass it forms a three-level chain: policy,
 * state, user access.
 */
package com.ds.apollo.er.crawler.dm;

import com.ds.apollo.er.crawler.ERCrawlerConstants.SelectablePattern;
import com.ds.apollo.er.crawler.data.RecordHelper;
import com.ds.apollo.er.crawler.data.RecordKind;
import com.ds.apollo.er.crawler.dm.ERCrawlerDataModelAttribute.Structure;
import com.ds.apollo.er.crawler.dm.ERCrawlerDataModelAttribute.Type;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines a policy state record, owned by its policy.
 */
public class PolicyStateClass extends ERCrawlerDataModelClass {

    public static final String NAME = "PolicyState";
    public static final String FQ_NAME = ERCrawlerDataModelHelper.getFullyQualifiedClassName(PKG, NAME);

    private static volatile PolicyStateClass INSTANCE = null;

    public static PolicyStateClass getInstance() {
        PolicyStateClass instance = INSTANCE;
        if (instance == null) {
            synchronized (PolicyStateClass.class) {
                instance = INSTANCE;
                if (instance == null) {
                    instance = INSTANCE = new PolicyStateClass();
                }
            }
        }
        return instance;
    }

    private PolicyStateClass() {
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
        return RecordKind.POLICY_STATE;
    }

    @Override
    protected List<ERCrawlerDataModelAttribute> createAttributes() {
        final List<ERCrawlerDataModelAttribute> list = new ArrayList<>();
        ERCrawlerDataModelAttribute.Builder builder;
        // The owner is read from _owner_externalid and typed as PolicyClass, the class whose state
        // attribute lists these records.
        list.add(ERCrawlerDataModelAttributes.reference("_owner", PolicyClass.FQ_NAME, "_owner_externalid", true));

        // 'user' ---> PolicyStateUserAccess
        builder = new ERCrawlerDataModelAttribute.Builder();
        builder.withTypeParameter(PolicyStateUserAccessClass.FQ_NAME);
        builder.withStructure(Structure.LIST);
        builder.withValueMatchingPattern("user", SelectablePattern.USER_ARRAY_DOT_USER_PATTERN);
        // Unlike the policy's prefix, which is built from its id attribute, this one comes from
        // RecordHelper.createExternalId of the state record, followed by a colon.
        builder.withValuePrefixBuilder(record -> RecordHelper.createExternalId(record) + ":");
        list.add(builder.build("user", Type.REFERENCE, "user[].user"));

        return list;
    }

}
