/*
 * Singleton data model class for file records, of record kind FILE, with RecordClass as parent.
 * Its attribute list is built once, when the instance is created. It declares scalar string,
 * integer, date-time and boolean attributes read from same-named selectables, and several MAP
 * attributes read from bracketed selectables and filtered by a matching pattern. It also declares
 * a reference to the format class and an internal owner reference to the admin record class.
 */
package com.ds.apollo.er.crawler.dm;

import com.ds.apollo.er.crawler.ERCrawlerConstants.SelectablePattern;
import com.ds.apollo.er.crawler.data.RecordKind;
import com.ds.apollo.er.crawler.dm.ERCrawlerDataModelAttribute.Structure;
import com.ds.apollo.er.crawler.dm.ERCrawlerDataModelAttribute.Type;

import java.util.ArrayList;
import java.util.List;

public class FileClass extends ERCrawlerDataModelClass {

    public static final String NAME = "File";
    /**
     * PKG is already set here, because the superclass's static fields are initialised before this
     * class's.
     */
    public static final String FQ_NAME = ERCrawlerDataModelHelper.getFullyQualifiedClassName(PKG, NAME);

    private static volatile FileClass INSTANCE = null;

    /**
     * Double-checked locking: the volatile field lets readers skip the lock once the instance
     * exists, and the second read under the lock keeps two threads from each constructing one.
     */
    public static FileClass getInstance() {
        FileClass instance = INSTANCE;
        if (instance == null) {
            synchronized (FileClass.class) {
                instance = INSTANCE;
                if (instance == null) {
                    instance = INSTANCE = new FileClass();
                }
            }
        }
        return instance;
    }


    /**
     * Private, so getInstance is the only way in; the super call runs createAttributes straight
     * away.
     */
    private FileClass() {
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
        return RecordKind.FILE;
    }

    @Override
    protected List<ERCrawlerDataModelAttribute> createAttributes() {
        // getAttributes exposes the attributes in the order they are added here.
        List<ERCrawlerDataModelAttribute> list = new ArrayList<>();
        // name : String(name)
        list.add(new ERCrawlerDataModelAttribute.Builder().build("name", Type.STRING, "name"));

        // host : String(host)
        list.add(new ERCrawlerDataModelAttribute.Builder().build("host", Type.STRING, "host"));

        // path :
        // String(path)
        list.add(new ERCrawlerDataModelAttribute.Builder().build("path", Type.STRING, "path"));

        // size : Integer(size)
        list.add(new ERCrawlerDataModelAttribute.Builder().build("size", Type.INTEGER, "size"));

        // store : String(store)
        list.add(new ERCrawlerDataModelAttribute.Builder().build("store", Type.STRING, "store"));

        // location : String(location)
        list.add(new ERCrawlerDataModelAttribute.Builder().build("location", Type.STRING, "location"));

        // synchronized : String(synchronized)
        list.add(new ERCrawlerDataModelAttribute.Builder().build("synchronized", Type.STRING, "synchronized"));

        // obsolete : String(obsolete)
        list.add(new ERCrawlerDataModelAttribute.Builder().build("obsolete", Type.STRING, "obsolete"));
        
        // Handling 'locationfile[]' STRING
        ERCrawlerDataModelAttribute.Builder builder = new ERCrawlerDataModelAttribute.Builder();
        // A separate builder is needed because settings persist; this MAP structure and the
        // "locationfile" prefix and pattern apply only to this attribute.
        builder.withStructure(Structure.MAP);
        builder.withValueMatchingPattern("locationfile", SelectablePattern.LOCATIONFILE_ARRAY_PATTERN);
        list.add(builder.build("locationfile", Type.STRING, "locationfile[]"));

        // format : Reference(format.id)
        builder = new ERCrawlerDataModelAttribute.Builder();
        // A REFERENCE attribute must carry the referenced class's fully qualified name, or build
        // throws.
        builder.withTypeParameter(FormatClass.FQ_NAME);
        list.add(builder.build("format", Type.REFERENCE, "format.id"));

        // capturedfile : String(capturedfile)
        list.add(new ERCrawlerDataModelAttribute.Builder().build("capturedfile", Type.STRING, "capturedfile"));

        // modified : DateTime(modified)
        list.add(new ERCrawlerDataModelAttribute.Builder().build("modified", Type.DATETIME, "modified"));

        // checksum : String(checksum)
        list.add(new ERCrawlerDataModelAttribute.Builder().build("checksum", Type.STRING, "checksum"));
        // unavailable : Boolean(unavailable)
        list.add(new ERCrawlerDataModelAttribute.Builder().build("unavailable", Type.BOOLEAN, "unavailable"));

        // Handling 'lastaccess[]' DATE TIME
        builder = new ERCrawlerDataModelAttribute.Builder();
        builder.withStructure(Structure.MAP);
        builder.withValueMatchingPattern("lastaccess", SelectablePattern.LASTACCESS_ARRAY_PATTERN);
        list.add(builder.build("lastaccess", Type.DATETIME, "lastaccess[]"));

        // Handling 'lastsync[]' DATE TIME
        builder = new ERCrawlerDataModelAttribute.Builder();
        builder.withStructure(Structure.MAP);
        builder.withValueMatchingPattern("lastsync", SelectablePattern.LASTSYNC_ARRAY_PATTERN);
        list.add(builder.build("lastsync", Type.DATETIME, "lastsync[]"));

        // Handling 'status[]' STRING
        builder = new ERCrawlerDataModelAttribute.Builder();
        builder.withStructure(Structure.MAP);
        builder.withValueMatchingPattern("status", SelectablePattern.STATUS_ARRAY_PATTERN);
        list.add(builder.build("status", Type.STRING, "status[]"));

        // Handling 'needsynchronization[]' BOOLEAN
        builder = new ERCrawlerDataModelAttribute.Builder();
        builder.withStructure(Structure.MAP);
        builder.withValueMatchingPattern("needsynchronization", SelectablePattern.NEEDSYNCHRONIZATION_ARRAY_PATTERN);
        list.add(builder.build("needsynchronization", Type.BOOLEAN, "needsynchronization[]"));

        // HANDLING IMPLICIT '_owner' attribute
        builder = new ERCrawlerDataModelAttribute.Builder();
        // A fresh builder keeps the previous MAP structure and pattern off this attribute; the
        // internal flag keeps "_owner_externalid" out of getNonInternalSelectables.
        builder.withTypeParameter(AdminRecordClass.FQ_NAME);
        ERCrawlerDataModelAttribute ownerAttribute = builder.build(
            "_owner", Type.REFERENCE, "_owner_externalid", true);
        list.add(ownerAttribute);
        
        return list;
    }

}
