/*
 * Registry of the data model. listClasses returns the 26 singleton classes, and lookup by fully
 * qualified name is a linear scan of that list that throws IllegalArgumentException when nothing
 * matches. listAttributesForClass follows each class's parent name through that lookup, reverses
 * the chain, and joins the attribute lists root first. The Package enum names the packages by id.
 */
package com.ds.apollo.er.crawler.dm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The crawler data model: its packages, its classes and their attributes.
 */
public final class ERCrawlerDataModel {

    /**
     * The packages of the data model. A package name of a kind starts with its prefix, which is
     * the package id itself.
     */
    public enum Package {
        ER("er"),
        ER_BUSINESS_OBJECTS("er_businessobjects"),
        ER_CONNECTIONS("er_connections"),
        ER_INTERFACES("er_interfaces"),
        ER_PATHS("er_paths");

        private final String id;

        Package(final String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        /**
         * Returns the id unchanged, so the prefix and the id of a package are always equal.
         */
        public String getPrefix() {
            return id;
        }
    }

    private ERCrawlerDataModel() {
    }

    /**
     * @return every class of the {@link Package#ER} package
     */
    public static List<ERCrawlerDataModelClass> listClasses() {
        // Each call builds a new fixed-size list, and the first call creates any singleton not yet
        // created.
        return Arrays.asList(
                RecordClass.getInstance(), BOOCClass.getInstance(), AdminRecordClass.getInstance(),
                BusinessObjectClass.getInstance(), ConnectionClass.getInstance(), PathClass.getInstance(),
                InterfaceClass.getInstance(), FileClass.getInstance(),
                BusinessObjectTypeClass.getInstance(), ConnectionTypeClass.getInstance(),
                InterfaceTypeClass.getInstance(), PathTypeClass.getInstance(), AttributeClass.getInstance(),
                FormatClass.getInstance(), DimensionClass.getInstance(), UnitClass.getInstance(),
                PropertyClass.getInstance(), PackageClass.getInstance(), AccessListClass.getInstance(),
                PersonClass.getInstance(), RoleClass.getInstance(), GroupClass.getInstance(),
                AssociationClass.getInstance(), PolicyClass.getInstance(), PolicyStateClass.getInstance(),
                PolicyStateUserAccessClass.getInstance());
    }

    /**
     * @return the attributes of the ancestors of the given class, root first, then its own
     */
    public static List<ERCrawlerDataModelAttribute> listAttributesForClass(final ERCrawlerDataModelClass dataModelClass) {
        final List<ERCrawlerDataModelClass> lineage = new ArrayList<>();
        // The chain must end at a class whose parent name is null; a parent name absent from
        // listClasses makes getClass throw.
        for (ERCrawlerDataModelClass c = dataModelClass; c != null; c = getParentClass(c)) {
            lineage.add(c);
        }
        // For BusinessObjectClass the list starts [BusinessObject, BOOC, …]; after reversing,
        // BusinessObject is last, so its own attributes come after all inherited ones.
        Collections.reverse(lineage);

        final List<ERCrawlerDataModelAttribute> attributes = new ArrayList<>();
        for (final ERCrawlerDataModelClass c : lineage) {
            // No names are deduplicated, so an attribute declared by both a class and an ancestor
            // appears twice.
            attributes.addAll(c.getAttributes());
        }
        return attributes;
    }

    /**
     * @throws IllegalArgumentException if the package holds no such class
     */
    public static ERCrawlerDataModelClass getClass(final String packageName, final String typeName) {
        // Builds the fully qualified name from the package and type names and does the same linear
        // lookup.
        return getClass(ERCrawlerDataModelHelper.getFullyQualifiedClassName(packageName, typeName));
    }

    private static ERCrawlerDataModelClass getParentClass(final ERCrawlerDataModelClass dataModelClass) {
        final String parent = dataModelClass.getParentClassFullyQualifiedName();
        return parent == null ? null : getClass(parent);
    }

    private static ERCrawlerDataModelClass getClass(final String fullyQualifiedName) {
        // Each lookup rebuilds the class list, so resolving a parent chain of depth d scans it d
        // times.
        for (final ERCrawlerDataModelClass c : listClasses()) {
            if (c.getFullyQualifiedName().equals(fullyQualifiedName)) {
                return c;
            }
        }
        throw new IllegalArgumentException("Unknown data model class '" + fullyQualifiedName + "'");
    }
}
