/*
 * Format record class under the admin record class. It declares three string attributes,
 * 'filesuffix', 'mime' and 'version', each read from the selectable of the same name. The single
 * instance is lazily created with double-checked locking.
 */
package com.ds.apollo.er.crawler.dm;

import com.ds.apollo.er.crawler.data.RecordKind;
import com.ds.apollo.er.crawler.dm.ERCrawlerDataModelAttribute.Type;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines a format record.
 */
public class FormatClass extends ERCrawlerDataModelClass {

    public static final String NAME = "Format";
    public static final String FQ_NAME = ERCrawlerDataModelHelper.getFullyQualifiedClassName(PKG, NAME);

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile FormatClass INSTANCE = null;

    public static FormatClass getInstance() {
        FormatClass instance = INSTANCE;
        if (instance == null) {
            synchronized (FormatClass.class) {
                instance = INSTANCE;
                if (instance == null) {
                    // Re-checked under the class lock so only one instance is ever published.
                    instance = INSTANCE = new FormatClass();
                }
            }
        }
        return instance;
    }

    private FormatClass() {
        // The parent is given by name and resolved later through ERCrawlerDataModel's class list.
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
        return RecordKind.FORMAT;
    }

    @Override
    protected List<ERCrawlerDataModelAttribute> createAttributes() {
        final List<ERCrawlerDataModelAttribute> list = new ArrayList<>();
        list.add(new ERCrawlerDataModelAttribute.Builder().build("filesuffix", Type.STRING, "filesuffix"));
        list.add(new ERCrawlerDataModelAttribute.Builder().build("mime", Type.STRING, "mime"));
        list.add(new ERCrawlerDataModelAttribute.Builder().build("version", Type.STRING, "version"));

        return list;
    }

}
