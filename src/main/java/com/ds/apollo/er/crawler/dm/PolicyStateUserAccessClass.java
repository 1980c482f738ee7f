/*
 * Describes the PolicyStateUserAccess record class as a lazily created singleton under
 * AdminRecordClass with RecordKind.POLICY_STATE_USER_ACCESS. Each record has an _owner reference
 * to its policy state and a user reference to any admin record, read from user.id. It also has two
 * string attributes, access and filter, both declared with the MAP structure and each matched
 * against its own pattern.
 */
package com.ds.apollo.er.crawler.dm;

import com.ds.apollo.er.crawler.ERCrawlerConstants.SelectablePattern;
import com.ds.apollo.er.crawler.data.RecordKind;
import com.ds.apollo.er.crawler.dm.ERCrawlerDataModelAttribute.Structure;
import com.ds.apollo.er.crawler.dm.ERCrawlerDataModelAttribute.Type;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines the access of a user to a policy state, owned by that state.
 */
public class PolicyStateUserAccessClass extends ERCrawlerDataModelClass {

    public static final String NAME = "PolicyStateUserAccess";
    public static final String FQ_NAME = ERCrawlerDataModelHelper.getFullyQualifiedClassName(PKG, NAME);

    private static volatile PolicyStateUserAccessClass INSTANCE = null;

    public static PolicyStateUserAccessClass getInstance() {
        PolicyStateUserAccessClass instance = INSTANCE;
        if (instance == null) {
            synchronized (PolicyStateUserAccessClass.class) {
                instance = INSTANCE;
                if (instance == null) {
                    instance = INSTANCE = new PolicyStateUserAccessClass();
                }
            }
        }
        return instance;
    }

    private PolicyStateUserAccessClass() {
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
        return RecordKind.POLICY_STATE_USER_ACCESS;
    }

    @Override
    protected List<ERCrawlerDataModelAttribute> createAttributes() {
        final List<ERCrawlerDataModelAttribute> list = new ArrayList<>();
        // One builder variable is reused, but a new Builder is created before each of access and
        // filter, so settings from one attribute cannot carry into the next.
        ERCrawlerDataModelAttribute.Builder builder;
        list.add(ERCrawlerDataModelAttributes.reference("_owner", PolicyStateClass.FQ_NAME, "_owner_externalid", true));
        list.add(ERCrawlerDataModelAttributes.reference("user", AdminRecordClass.FQ_NAME, "user.id"));

        // 'access'
        builder = new ERCrawlerDataModelAttribute.Builder();
        // MAP is used here where the policy and state classes use LIST for their arrays; the
        // source path "access[]" takes the array entries themselves rather than a field of each.
        builder.withStructure(Structure.MAP);
        builder.withValueMatchingPattern("access", SelectablePattern.ACCESS_ARRAY_PATTERN);
        list.add(builder.build("access", Type.STRING, "access[]"));

        // 'filter'
        builder = new ERCrawlerDataModelAttribute.Builder();
        builder.withStructure(Structure.MAP);
        builder.withValueMatchingPattern("filter", SelectablePattern.FILTER_ARRAY_PATTERN);
        list.add(builder.build("filter", Type.STRING, "filter[]"));

        return list;
    }

}
