/*
 * Business object record class under the BOOC class. It declares references to its type and
 * policy, 'revision' and 'current' strings, two internal attributes ('_history_state' as a list
 * and '_state_details' as a map), and a list of file references. The file references come from the
 * nested format and file arrays, and each value gets a prefix made from the record's own
 * 'physicalid'. The single instance is created lazily with double-checked locking.
 */
package com.ds.apollo.er.crawler.dm;

import com.ds.apollo.er.crawler.ERCrawlerConstants.SelectablePattern;
import com.ds.apollo.er.crawler.data.RecordKind;
import com.ds.apollo.er.crawler.dm.ERCrawlerDataModelAttribute.Structure;
import com.ds.apollo.er.crawler.dm.ERCrawlerDataModelAttribute.Type;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines a business object record.
 */
public class BusinessObjectClass extends ERCrawlerDataModelClass {

    public static final String NAME = "BusinessObject";
    public static final String FQ_NAME = ERCrawlerDataModelHelper.getFullyQualifiedClassName(PKG, NAME);

    /**
     * Volatile for the double-checked locking below.
     */
    private static volatile BusinessObjectClass INSTANCE = null;

    public static BusinessObjectClass getInstance() {
        BusinessObjectClass instance = INSTANCE;
        if (instance == null) {
            synchronized (BusinessObjectClass.class) {
                instance = INSTANCE;
                if (instance == null) {
                    instance = INSTANCE = new BusinessObjectClass();
                }
            }
        }
        return instance;
    }

    private BusinessObjectClass() {
        // Shares the BOOC parent with ConnectionClass, so both inherit its attributes ahead of
        // their own.
        super(BOOCClass.FQ_NAME);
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
        return RecordKind.BUSINESS_OBJECT;
    }

    @Override
    protected List<ERCrawlerDataModelAttribute> createAttributes() {
        final List<ERCrawlerDataModelAttribute> list = new ArrayList<>();
        ERCrawlerDataModelAttribute.Builder builder;
        list.add(ERCrawlerDataModelAttributes.reference("type", BusinessObjectTypeClass.FQ_NAME, "type.id"));
        list.add(new ERCrawlerDataModelAttribute.Builder().build("revision", Type.STRING, "revision"));
        list.add(ERCrawlerDataModelAttributes.reference("policy", PolicyClass.FQ_NAME, "policy.id"));
        list.add(new ERCrawlerDataModelAttribute.Builder().build("current", Type.STRING, "current"));

        // '_history_state'
        builder = new ERCrawlerDataModelAttribute.Builder();
        builder.withStructure(Structure.LIST);
        // The fourth argument, true, marks the value selectable as internal, as for
        // '_state_details' below.
        list.add(builder.build("_history_state", Type.STRING, "_history_state", true));

        // '_state_details'
        builder = new ERCrawlerDataModelAttribute.Builder();
        builder.withStructure(Structure.MAP);
        // RecordStateHelper writes keys of the form '_state_details[S]', one JSON string per
        // state, into a record builder; this map attribute declares them under the pattern
        // registered for '_state_details'.
        builder.withValueMatchingPattern("_state_details", SelectablePattern._STATE_DETAILS_ARRAY_PATTERN);
        list.add(builder.build("_state_details", Type.STRING, "_state_details[]", true));

        // 'file' ---> File
        builder = new ERCrawlerDataModelAttribute.Builder();
        builder.withTypeParameter(FileClass.FQ_NAME);
        builder.withStructure(Structure.LIST);
        builder.withValueMatchingPattern("format2", SelectablePattern.FORMAT2_ARRAY_DOT_FILE_ARRAY_DOT_FILEID_PATTERN);
        // The prefix is computed per record from its 'physicalid' value plus ':', e.g. a
        // physicalid of P1 gives the prefix "P1:".
        builder.withValuePrefixBuilder(record -> record.getAttributeValue("physicalid") + ":");
        // The selectable spans two arrays: every file of every format2 entry.
        list.add(builder.build("file", Type.REFERENCE, "format2[].file[].fileid"));

        return list;
    }

}
