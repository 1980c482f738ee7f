/*
 * Describes the admin record data model as a lazily created singleton whose attribute list comes
 * from createAttributes. Each attribute pairs a name and a value type with the selectable given as
 * build's third argument. The plain fields come first, then a reference typed to PackageClass,
 * then a map of PropertyClass references. getRecordKind always throws, so this class cannot be
 * mapped back to a RecordKind.
 */
package com.ds.apollo.er.crawler.dm;

import com.ds.apollo.er.crawler.ERCrawlerConstants;
import com.ds.apollo.er.crawler.data.RecordKind;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines an AEF Object or an Admin Object record.
 */
public class AdminRecordClass extends ERCrawlerDataModelClass {

    public static final String NAME = "AdminRecord";
    public static final String FQ_NAME = ERCrawlerDataModelHelper.getFullyQualifiedClassName(PKG,
            NAME);

    /**
     * Volatile so that the unlocked read in getInstance sees a fully constructed instance.
     */
    private static volatile AdminRecordClass INSTANCE = null;

    public static AdminRecordClass getInstance() {
        AdminRecordClass clazz = INSTANCE;
        if (clazz == null) {
            synchronized (AdminRecordClass.class) {
                clazz = INSTANCE;
                // Checked again under the lock, so two threads that both passed the first null
                // check create only one instance.
                if (clazz == null) {
                    INSTANCE = clazz = new AdminRecordClass();
                }
            }
        }
        return clazz;
    }

    private AdminRecordClass() {
        super(RecordClass.FQ_NAME);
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
        // Throws on every call. Code that asks a data model class for its kind must not pass this
        // class.
        throw new UnsupportedOperationException();
    }

    @Override
    protected List<ERCrawlerDataModelAttribute> createAttributes() {
        final List<ERCrawlerDataModelAttribute> attributes = new ArrayList<>();
        // @formatter:off
                attributes.add(new ERCrawlerDataModelAttribute.Builder()
                        .build("name",
                                ERCrawlerDataModelAttribute.Type.STRING, "name"));
                attributes.add(new ERCrawlerDataModelAttribute.Builder()
                        .build("description",
                                ERCrawlerDataModelAttribute.Type.STRING, "description"));
                attributes.add(new ERCrawlerDataModelAttribute.Builder()
                        .build("originated",
                                ERCrawlerDataModelAttribute.Type.DATETIME, "originated"));
                attributes.add(new ERCrawlerDataModelAttribute.Builder()
                        .build("modified",
                                ERCrawlerDataModelAttribute.Type.DATETIME, "modified"));
                attributes.add(new ERCrawlerDataModelAttribute.Builder()
                        .build("hidden",
                                ERCrawlerDataModelAttribute.Type.BOOLEAN, "hidden"));
                attributes.add(new ERCrawlerDataModelAttribute.Builder()
                        .build("istenantscope",
                                ERCrawlerDataModelAttribute.Type.BOOLEAN, "istenantscope"));

                // The type parameter ties this reference, selected as package.id, to PackageClass.
                final ERCrawlerDataModelAttribute.Builder packageBuilder = new ERCrawlerDataModelAttribute.Builder();
                packageBuilder.withTypeParameter(PackageClass.FQ_NAME);
                attributes.add(packageBuilder
                        .build("package",
                                ERCrawlerDataModelAttribute.Type.REFERENCE, "package.id"));

                attributes.add(createPropertyAttribute());

                // @formatter:on
        return attributes;
    }

    private final ERCrawlerDataModelAttribute createPropertyAttribute() {
        final ERCrawlerDataModelAttribute.Builder builder = new ERCrawlerDataModelAttribute.Builder();
        // Built as a MAP of PropertyClass references selected from property[].name. The property
        // array pattern is registered for the property selectable.
        builder.withStructure(ERCrawlerDataModelAttribute.Structure.MAP);
        builder.withTypeParameter(PropertyClass.FQ_NAME);
        builder.withValueMatchingPattern("property",
                ERCrawlerConstants.SelectablePattern.PROPERTY_ARRAY_DOT_NAME_PATTERN);
        // Each value is prefixed with the record's id and a colon. For example, id "12.34" gives
        // "12.34:".
        builder.withValuePrefixBuilder((record) -> {
            return record.getAttributeValue("id") + ":";
        });
        return builder
                .build("property",
                        ERCrawlerDataModelAttribute.Type.REFERENCE, "property[].name");
    }

}
