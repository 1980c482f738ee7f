/*
 * Data model class for path records, of record kind PATH, with RecordClass as parent, exposed as a
 * lazily created singleton. All four of its attributes are references: a path type, an owning
 * BOOC, a list of BOOC elements read by physical id, and a list of interfaces whose values get a
 * prefix built from the record.
 */
package com.ds.apollo.er.crawler.dm;

import com.ds.apollo.er.crawler.ERCrawlerConstants.SelectablePattern;
import com.ds.apollo.er.crawler.data.RecordHelper;
import com.ds.apollo.er.crawler.data.RecordKind;
import com.ds.apollo.er.crawler.dm.ERCrawlerDataModelAttribute.Structure;
import com.ds.apollo.er.crawler.dm.ERCrawlerDataModelAttribute.Type;

import java.util.ArrayList;
import java.util.List;

public class PathClass extends ERCrawlerDataModelClass {

    public static final String NAME = "Path";
    public static final String FQ_NAME = ERCrawlerDataModelHelper.getFullyQualifiedClassName(PKG, NAME);

    private static volatile PathClass INSTANCE = null;

    /**
     * The volatile read skips the lock once the instance exists; the re-check under the lock keeps
     * creation to one instance.
     */
    public static PathClass getInstance() {
        PathClass instance = INSTANCE;
        if (instance == null) {
            synchronized (PathClass.class) {
                instance = INSTANCE;
                if (instance == null) {
                    instance = INSTANCE = new PathClass();
                }
            }
        }
        return instance;
    }
    

    /**
     * Each construction builds its own attribute list through createAttributes.
     */
    protected PathClass() {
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
        return RecordKind.PATH;
    }
    
    @Override
    protected List<ERCrawlerDataModelAttribute> createAttributes() {
        
        final List<ERCrawlerDataModelAttribute> list = new ArrayList<>();

        // 'type' ---> PathType
        ERCrawlerDataModelAttribute.Builder builder = new ERCrawlerDataModelAttribute.Builder();
        builder.withTypeParameter(PathTypeClass.FQ_NAME);
        list.add(builder.build("type", Type.REFERENCE, "type.id"));
        
        // 'owner' ---> BOOC
        builder = new ERCrawlerDataModelAttribute.Builder();
        builder.withTypeParameter(BOOCClass.FQ_NAME);
        list.add(builder.build("owner", Type.REFERENCE, "owner.physicalid"));

        // 'element' ---> BOOC
        builder = new ERCrawlerDataModelAttribute.Builder();
        builder.withTypeParameter(BOOCClass.FQ_NAME);
        builder.withStructure(Structure.LIST);
        // Required here: "element[].physicalid" has its brackets before the end, so build throws
        // without a pattern.
        builder.withValueMatchingPattern("element", SelectablePattern.ELEMENT_ARRAY_DOT_PHYSICALID_PATTERN);
        list.add(builder.build("element", Type.REFERENCE, "element[].physicalid"));

        // 'interface' ---> Interface, values prefixed with the record's external id
        builder = new ERCrawlerDataModelAttribute.Builder();
        builder.withTypeParameter(InterfaceClass.FQ_NAME);
        builder.withStructure(Structure.LIST);
        // The lambda is stored and called later through getValuePrefixBuilder; for a record whose
        // external id is "P1" it returns "P1:".
        builder.withValuePrefixBuilder(record -> RecordHelper.createExternalId(record) + ":");
        list.add(builder.build("interface", Type.REFERENCE, "interface.id"));

        return list;
    }

}
