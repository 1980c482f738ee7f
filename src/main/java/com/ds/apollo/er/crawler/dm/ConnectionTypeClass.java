package com.ds.apollo.er.crawler.dm;

import com.ds.apollo.er.crawler.ERCrawlerConstants.SelectablePattern;
import com.ds.apollo.er.crawler.data.RecordKind;
import com.ds.apollo.er.crawler.dm.ERCrawlerDataModelAttribute.Structure;
import com.ds.apollo.er.crawler.dm.ERCrawlerDataModelAttribute.Type;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines a connection type record.
 */
public class ConnectionTypeClass extends ERCrawlerDataModelClass {

    public static final String NAME = "ConnectionType";
    public static final String FQ_NAME = ERCrawlerDataModelHelper.getFullyQualifiedClassName(PKG, NAME);

    private static volatile ConnectionTypeClass INSTANCE = null;

    public static ConnectionTypeClass getInstance() {
        ConnectionTypeClass instance = INSTANCE;
        if (instance == null) {
            synchronized (ConnectionTypeClass.class) {
                instance = INSTANCE;
                if (instance == null) {
                    instance = INSTANCE = new ConnectionTypeClass();
                }
            }
        }
        return instance;
    }

    private ConnectionTypeClass() {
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
        return RecordKind.CONNECTION_TYPE;
    }

    @Override
    protected List<ERCrawlerDataModelAttribute> createAttributes() {
        final List<ERCrawlerDataModelAttribute> list = new ArrayList<>();
        ERCrawlerDataModelAttribute.Builder builder;
        list.add(new ERCrawlerDataModelAttribute.Builder().build("abstract", Type.BOOLEAN, "abstract"));

        // 'derived' ---> ConnectionType
        builder = new ERCrawlerDataModelAttribute.Builder();
        builder.withTypeParameter(ConnectionTypeClass.FQ_NAME);
        list.add(builder.build("derived", Type.REFERENCE, "derived.id"));

        // 'attribute' ---> Attribute
        builder = new ERCrawlerDataModelAttribute.Builder();
        builder.withTypeParameter(AttributeClass.FQ_NAME);
        builder.withStructure(Structure.LIST);
        builder.withValueMatchingPattern("attribute", SelectablePattern.ATTRIBUTE_ARRAY_DOT_ID_PATTERN);
        list.add(builder.build("attribute", Type.REFERENCE, "attribute[].id"));

        // 'fromtype' ---> BusinessObjectType
        builder = new ERCrawlerDataModelAttribute.Builder();
        builder.withTypeParameter(BusinessObjectTypeClass.FQ_NAME);
        builder.withStructure(Structure.LIST);
        builder.withValueMatchingPattern("fromtype", SelectablePattern.FROMTYPE_ARRAY_DOT_ID_PATTERN);
        list.add(builder.build("fromtype", Type.REFERENCE, "fromtype[].id"));

        // 'totype' ---> BusinessObjectType
        builder = new ERCrawlerDataModelAttribute.Builder();
        builder.withTypeParameter(BusinessObjectTypeClass.FQ_NAME);
        builder.withStructure(Structure.LIST);
        builder.withValueMatchingPattern("totype", SelectablePattern.TOTYPE_ARRAY_DOT_ID_PATTERN);
        list.add(builder.build("totype", Type.REFERENCE, "totype[].id"));

        // 'fromrel' ---> ConnectionType
        builder = new ERCrawlerDataModelAttribute.Builder();
        builder.withTypeParameter(ConnectionTypeClass.FQ_NAME);
        builder.withStructure(Structure.LIST);
        builder.withValueMatchingPattern("fromrel", SelectablePattern.FROMREL_ARRAY_DOT_ID_PATTERN);
        list.add(builder.build("fromrel", Type.REFERENCE, "fromrel[].id"));

        // 'torel' ---> ConnectionType
        builder = new ERCrawlerDataModelAttribute.Builder();
        builder.withTypeParameter(ConnectionTypeClass.FQ_NAME);
        builder.withStructure(Structure.LIST);
        builder.withValueMatchingPattern("torel", SelectablePattern.TOREL_ARRAY_DOT_ID_PATTERN);
        list.add(builder.build("torel", Type.REFERENCE, "torel[].id"));
        return list;
    }

}
