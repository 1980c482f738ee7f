package com.ds.apollo.er.crawler.dm;

import com.ds.apollo.er.crawler.ERCrawlerConstants.SelectablePattern;
import com.ds.apollo.er.crawler.data.RecordKind;
import com.ds.apollo.er.crawler.dm.ERCrawlerDataModelAttribute.Structure;
import com.ds.apollo.er.crawler.dm.ERCrawlerDataModelAttribute.Type;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines an interface type record.
 */
public class InterfaceTypeClass extends ERCrawlerDataModelClass {

    public static final String NAME = "InterfaceType";
    public static final String FQ_NAME = ERCrawlerDataModelHelper.getFullyQualifiedClassName(PKG, NAME);

    private static volatile InterfaceTypeClass INSTANCE = null;

    public static InterfaceTypeClass getInstance() {
        InterfaceTypeClass instance = INSTANCE;
        if (instance == null) {
            synchronized (InterfaceTypeClass.class) {
                instance = INSTANCE;
                if (instance == null) {
                    instance = INSTANCE = new InterfaceTypeClass();
                }
            }
        }
        return instance;
    }

    private InterfaceTypeClass() {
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
        return RecordKind.INTERFACE_TYPE;
    }

    @Override
    protected List<ERCrawlerDataModelAttribute> createAttributes() {
        final List<ERCrawlerDataModelAttribute> list = new ArrayList<>();
        ERCrawlerDataModelAttribute.Builder builder;
        list.add(new ERCrawlerDataModelAttribute.Builder().build("abstract", Type.BOOLEAN, "abstract"));

        // 'derived' ---> InterfaceType
        builder = new ERCrawlerDataModelAttribute.Builder();
        builder.withTypeParameter(InterfaceTypeClass.FQ_NAME);
        list.add(builder.build("derived", Type.REFERENCE, "derived.id"));

        // 'attribute' ---> Attribute
        builder = new ERCrawlerDataModelAttribute.Builder();
        builder.withTypeParameter(AttributeClass.FQ_NAME);
        builder.withStructure(Structure.LIST);
        builder.withValueMatchingPattern("attribute", SelectablePattern.ATTRIBUTE_ARRAY_DOT_ID_PATTERN);
        list.add(builder.build("attribute", Type.REFERENCE, "attribute[].id"));

        // 'type' ---> BusinessObjectType
        builder = new ERCrawlerDataModelAttribute.Builder();
        builder.withTypeParameter(BusinessObjectTypeClass.FQ_NAME);
        builder.withStructure(Structure.LIST);
        builder.withValueMatchingPattern("type", SelectablePattern.TYPE_ARRAY_DOT_ID_PATTERN);
        list.add(builder.build("type", Type.REFERENCE, "type[].id"));

        // 'relationship' ---> ConnectionType
        builder = new ERCrawlerDataModelAttribute.Builder();
        builder.withTypeParameter(ConnectionTypeClass.FQ_NAME);
        builder.withStructure(Structure.LIST);
        builder.withValueMatchingPattern("relationship", SelectablePattern.RELATIONSHIP_ARRAY_DOT_ID_PATTERN);
        list.add(builder.build("relationship", Type.REFERENCE, "relationship[].id"));

        // 'pathtype' ---> PathType
        builder = new ERCrawlerDataModelAttribute.Builder();
        builder.withTypeParameter(PathTypeClass.FQ_NAME);
        builder.withStructure(Structure.LIST);
        builder.withValueMatchingPattern("pathtype", SelectablePattern.PATHTYPE_ARRAY_DOT_ID_PATTERN);
        list.add(builder.build("pathtype", Type.REFERENCE, "pathtype[].id"));
        return list;
    }

}
