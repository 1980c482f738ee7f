/*
 * Describes the BOOC data model as a lazily created singleton with the same shape as
 * AdminRecordClass: a double-checked getInstance, RecordClass.FQ_NAME passed to the base
 * constructor, and a getRecordKind that always throws. createAttributes lists identity, timestamp,
 * ownership, reservation and access attributes. It adds two boolean flags only when the running
 * Matrix API version is at least R2020X. It ends with two LIST references, paths and interface,
 * whose values carry a physicalid prefix.
 */
package com.ds.apollo.er.crawler.dm;

import com.ds.apollo.er.crawler.ERCrawlerConstants;
import com.ds.apollo.er.crawler.data.RecordKind;
import com.ds.apollo.er.crawler.db.MatrixApiVersion;

import java.util.ArrayList;
import java.util.List;

public class BOOCClass extends ERCrawlerDataModelClass {

    public static final String NAME = "BOOC";
    public static final String FQ_NAME = ERCrawlerDataModelHelper.getFullyQualifiedClassName(PKG,
            NAME);

    /**
     * Volatile so that a thread reading it without the lock never sees a partly built instance.
     */
    private static volatile BOOCClass INSTANCE = null;

    public static BOOCClass getInstance() {
        BOOCClass clazz = INSTANCE;
        if (clazz == null) {
            synchronized (BOOCClass.class) {
                clazz = INSTANCE;
                // The second null check under the lock stops a racing thread from replacing an
                // instance that was just created.
                if (clazz == null) {
                    INSTANCE = clazz = new BOOCClass();
                }
            }
        }
        return clazz;
    }

    private BOOCClass() {
        // Gets the same base argument as AdminRecordClass: both hand RecordClass.FQ_NAME to
        // ERCrawlerDataModelClass.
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
        // Throws unconditionally, as in AdminRecordClass, so no RecordKind can be obtained from
        // this class.
        throw new UnsupportedOperationException();
    }

    @Override
    protected List<ERCrawlerDataModelAttribute> createAttributes() {
        // Attributes keep the insertion order below, so when the version-gated flags are present
        // they sit between dov and paths.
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
                // These identifier strings each read from the selectable of the same name.
                attributes.add(new ERCrawlerDataModelAttribute.Builder()
                        .build("physicalid",
                                ERCrawlerDataModelAttribute.Type.STRING, "physicalid"));
                attributes.add(new ERCrawlerDataModelAttribute.Builder()
                        .build("logicalid",
                                ERCrawlerDataModelAttribute.Type.STRING, "logicalid"));
                attributes.add(new ERCrawlerDataModelAttribute.Builder()
                        .build("majorid",
                                ERCrawlerDataModelAttribute.Type.STRING, "majorid"));
                attributes.add(new ERCrawlerDataModelAttribute.Builder()
                        .build("versionid",
                                ERCrawlerDataModelAttribute.Type.STRING, "versionid"));
                attributes.add(new ERCrawlerDataModelAttribute.Builder()
                        .build("vault",
                                ERCrawlerDataModelAttribute.Type.STRING, "vault"));

                // Owner is a reference typed to PersonClass and is selected by id, not by name.
                final ERCrawlerDataModelAttribute.Builder ownerBuilder = new ERCrawlerDataModelAttribute.Builder();
                ownerBuilder.withTypeParameter(PersonClass.FQ_NAME);
                attributes.add(ownerBuilder
                        .build("owner",
                                ERCrawlerDataModelAttribute.Type.REFERENCE, "owner.id"));
                attributes.add(new ERCrawlerDataModelAttribute.Builder()
                        .build("organization",
                                ERCrawlerDataModelAttribute.Type.STRING, "organization"));

                // Project is typed to RoleClass and is selected as project.id.
                final ERCrawlerDataModelAttribute.Builder projectBuilder = new ERCrawlerDataModelAttribute.Builder();
                projectBuilder.withTypeParameter(RoleClass.FQ_NAME);
                attributes.add(projectBuilder
                        .build("project",
                                ERCrawlerDataModelAttribute.Type.REFERENCE, "project.id"));
                attributes.add(new ERCrawlerDataModelAttribute.Builder()
                        .build("cestamp",
                                ERCrawlerDataModelAttribute.Type.STRING, "cestamp"));
                attributes.add(new ERCrawlerDataModelAttribute.Builder()
                        .build("updatestamp",
                                ERCrawlerDataModelAttribute.Type.STRING, "updatestamp"));
                attributes.add(new ERCrawlerDataModelAttribute.Builder()
                        .build("reserved",
                                ERCrawlerDataModelAttribute.Type.BOOLEAN, "reserved"));
                // Has the same PersonClass reference shape as owner, applied to the reservedby
                // selectable.
                final ERCrawlerDataModelAttribute.Builder reservedByBuilder = new ERCrawlerDataModelAttribute.Builder();
                reservedByBuilder.withTypeParameter(PersonClass.FQ_NAME);
                attributes.add(reservedByBuilder
                        .build("reservedby",
                                ERCrawlerDataModelAttribute.Type.REFERENCE, "reservedby.id"));
                attributes.add(new ERCrawlerDataModelAttribute.Builder()
                        .build("reservedcomment",
                                ERCrawlerDataModelAttribute.Type.STRING, "reservedcomment"));
                attributes.add(new ERCrawlerDataModelAttribute.Builder()
                        .build("reservedstart",
                                ERCrawlerDataModelAttribute.Type.DATETIME, "reservedstart"));

                // iov and dov both reference AccessListClass, each selected by its id.
                final ERCrawlerDataModelAttribute.Builder iovBuilder = new ERCrawlerDataModelAttribute.Builder();
                iovBuilder.withTypeParameter(AccessListClass.FQ_NAME);
                attributes.add(iovBuilder
                        .build("iov",
                                ERCrawlerDataModelAttribute.Type.REFERENCE, "iov.id"));
                final ERCrawlerDataModelAttribute.Builder dovBuilder = new ERCrawlerDataModelAttribute.Builder();
                dovBuilder.withTypeParameter(AccessListClass.FQ_NAME);
                attributes.add(dovBuilder
                        .build("dov",
                                ERCrawlerDataModelAttribute.Type.REFERENCE, "dov.id"));

                // iov/dov validity flags, only available on 2020x+ servers
                if (MatrixApiVersion.get().isGreaterThanOrEqualsTo(MatrixApiVersion.R2020X)) {
                    // The version check runs every time createAttributes runs, so the list depends
                    // on what MatrixApiVersion.get() returns at that moment. Below R2020X, the two
                    // flags are absent from the list.
                    attributes.add(new ERCrawlerDataModelAttribute.Builder()
                            .build("hasinvalidiov",
                                    ERCrawlerDataModelAttribute.Type.BOOLEAN, "hasinvalidiov"));
                    attributes.add(new ERCrawlerDataModelAttribute.Builder()
                            .build("hasinvaliddov",
                                    ERCrawlerDataModelAttribute.Type.BOOLEAN, "hasinvaliddov"));
                }

                // paths is a LIST of PathClass references selected from paths[].path.id, with the
                // paths array pattern registered for the paths selectable.
                final ERCrawlerDataModelAttribute.Builder pathsBuilder = new ERCrawlerDataModelAttribute.Builder();
                pathsBuilder.withStructure(ERCrawlerDataModelAttribute.Structure.LIST);
                pathsBuilder.withTypeParameter(PathClass.FQ_NAME);
                pathsBuilder.withValueMatchingPattern("paths", ERCrawlerConstants.SelectablePattern.PATHS_ARRAY_DOT_PATH_DOT_ID_PATTERN);
                // Each value gets the record's physicalid and a colon in front. For example,
                // physicalid "A1" gives "A1:". AdminRecordClass reads id instead.
                pathsBuilder.withValuePrefixBuilder((record) -> {
                    return record.getAttributeValue("physicalid") + ":";
                });
                attributes.add(pathsBuilder
                        .build("paths",
                                ERCrawlerDataModelAttribute.Type.REFERENCE, "paths[].path.id"));

                // intf
                final ERCrawlerDataModelAttribute.Builder interfaceBuilder = new ERCrawlerDataModelAttribute.Builder();
                // Uses the same LIST and physicalid prefix shape as paths, but sets no value
                // matching pattern and selects from interface.id.
                interfaceBuilder.withStructure(ERCrawlerDataModelAttribute.Structure.LIST);
                interfaceBuilder.withTypeParameter(InterfaceClass.FQ_NAME);
                interfaceBuilder.withValuePrefixBuilder((record) -> {
                    return record.getAttributeValue("physicalid") + ":";
                });
                attributes.add(interfaceBuilder
                        .build("interface",
                                ERCrawlerDataModelAttribute.Type.REFERENCE, "interface.id"));

                // @formatter:on


        return attributes;
    }

}
