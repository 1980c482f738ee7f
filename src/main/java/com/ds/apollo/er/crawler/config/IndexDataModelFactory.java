/*
 * Builds the set of data model fragments that describe a tenant's ER data. One fragment holds
 * classes taken from the statically declared ER crawler data model, and one fragment per record
 * type kind (business objects, connections, paths, interfaces) holds classes built from admin
 * records queried from the tenant database. Each record is turned into a class definition by
 * ClassDefinitionFactory, with the detailed flag passed through unchanged. A database failure in
 * any kind surfaces as an unchecked exception and aborts the whole listing.
 */
package com.ds.apollo.er.crawler.config;

import com.ds.apollo.er.crawler.data.Record;
import com.ds.apollo.er.crawler.data.RecordTypeKind;
import com.ds.apollo.er.crawler.db.AdminRecordLoader;
import com.ds.apollo.er.crawler.db.tenant.TenantDatabaseContext;
import com.ds.apollo.er.crawler.dm.ERCrawlerDataModel;
import com.ds.apollo.er.crawler.dm.ERCrawlerDataModel.Package;
import com.ds.apollo.er.crawler.dm.ERCrawlerDataModelClass;
import com.ds.apollo.er.crawler.util.StringUtils;
import com.exalead.apollo.datamodel.api.ClassDefinition;
import com.exalead.apollo.datamodel.api.DataModelFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import matrix.util.MatrixException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A factory to create the DataModel corresponding to the ER data
 */
public class IndexDataModelFactory {

    private static final Logger LOGGER = LoggerFactory.getLogger(IndexDataModelFactory.class);

    /**
     * Only static methods are offered; the private constructor prevents instances.
     */
    private IndexDataModelFactory() {

    }

    /**
     * Returns the extension for ER data model
     *
     * @param tenantDbContext DB session.
     * @return Data model extension
     */
    public static final Set<DataModelFragment> listDataModelFragments(final TenantDatabaseContext tenantDbContext) {
        // Same as the two-argument form with detailed set to false.
        return listDataModelFragments(tenantDbContext, false);
    }

    /**
     * Returns the extension for ER data model
     *
     * @param tenantDbContext DB session.
     * @param detailed        passed to the class definition factory for each created class definition.
     * @return Data model extension
     */
    public static final Set<DataModelFragment> listDataModelFragments(final TenantDatabaseContext tenantDbContext, final boolean detailed) {
        // Checked first because the log line just below already calls getTenant on it.
        Objects.requireNonNull(tenantDbContext, "tenantDbContext");

        LOGGER.info("Load data model fragments for tenant '{}'...", tenantDbContext.getTenant());

        final long startNanos = System.nanoTime();
        // A HashSet, so the returned fragments carry no order.
        final Set<DataModelFragment> erFragments = new HashSet<>();

        // Create data model classes fragment
        erFragments.add(createERDataModelClassesFragment(tenantDbContext.getTenant(), detailed));

        // Create data model fragment for each record type kind
        erFragments.add(createERDataModelBusinessObjectsFragment(tenantDbContext, detailed));
        // The record-backed fragments are loaded one after another, each with its own database
        // query; the first one that throws stops the remaining loads.
        erFragments.add(createERDataModelConnectionsFragment(tenantDbContext, detailed));
        erFragments.add(createERDataModelPathsFragment(tenantDbContext, detailed));
        erFragments.add(createERDataModelInterfacesFragment(tenantDbContext, detailed));

        LOGGER.info("Loaded data model fragments for tenant '{}' in '{}'", tenantDbContext.getTenant(), StringUtils.nanosecondsToString(System.nanoTime() - startNanos));

        return erFragments;
    }

    /**
     * Needs no database access: the classes come from ERCrawlerDataModel.listClasses and are
     * placed in the ER package.
     */
    private static final DataModelFragment createERDataModelClassesFragment(final String tenant, final boolean detailed) {
        final DataModelFragment fragment = new DataModelFragment();
        fragment.setPkg(Package.ER.getId());
        // Every fragment built here is named "classes", so fragments are told apart only by their
        // package id.
        fragment.setName("classes");

        final List<ClassDefinition> classDefinitions = new ArrayList<>();
        for (final ERCrawlerDataModelClass erDataModelClass : ERCrawlerDataModel.listClasses()) {
            final ClassDefinition classDefinition = ClassDefinitionFactory.make(erDataModelClass, detailed);

            // The guard avoids building the potentially large toString text when trace logging is
            // off.
            if (LOGGER.isTraceEnabled()) {
                LOGGER.trace("Created class definition: '{}'", classDefinition.toString());
            }

            classDefinitions.add(classDefinition);
        }

        fragment.withTypeDefinitions(classDefinitions);

        if (LOGGER.isTraceEnabled()) {
            LOGGER.trace("Created data model fragment: '{}'", fragment.toString());
        }

        return fragment;
    }

    /**
     * These four wrappers only fix the package; the record type kind to query is derived from it
     * by packageToRecordTypeKind.
     */
    private static final DataModelFragment createERDataModelBusinessObjectsFragment(final TenantDatabaseContext tenantDbContext, final boolean detailed) {
        return createERRecordTypesDataModelFragment(Package.ER_BUSINESS_OBJECTS, tenantDbContext, detailed);
    }

    private static final DataModelFragment createERDataModelConnectionsFragment(final TenantDatabaseContext tenantDbContext, final boolean detailed) {
        return createERRecordTypesDataModelFragment(Package.ER_CONNECTIONS, tenantDbContext, detailed);
    }

    private static final DataModelFragment createERDataModelInterfacesFragment(final TenantDatabaseContext tenantDbContext, final boolean detailed) {
        return createERRecordTypesDataModelFragment(Package.ER_INTERFACES, tenantDbContext, detailed);
    }

    private static final DataModelFragment createERDataModelPathsFragment(final TenantDatabaseContext tenantDbContext, final boolean detailed) {
        return createERRecordTypesDataModelFragment(Package.ER_PATHS, tenantDbContext, detailed);
    }

    private static final DataModelFragment createERRecordTypesDataModelFragment(final Package dataModelPackage, final TenantDatabaseContext tenantDbContext, final boolean detailed) {
        final RecordTypeKind recordTypeKind = packageToRecordTypeKind(dataModelPackage);
        final AdminRecordLoader.Builder builder = new AdminRecordLoader.Builder();
        // Loads each admin record's name and derived name, plus the id, owner, type and value type
        // of every immediate attribute, for ClassDefinitionFactory.make(record, detailed) to use.
        builder.withSelectStmts("name", "derived.name", "immediateattribute[].id", "immediateattribute[].owner", "immediateattribute[].type", "immediateattribute[].valuetype");
        // Owner is selected only for kinds that have one; AdminRecordHelper uses that value to
        // qualify the record name.
        if (recordTypeKind.toRecordKind().hasOwner()) {
            builder.withSelectStmt("owner");
        }
        final AdminRecordLoader adminRecordLoader = builder.build(recordTypeKind.toRecordKind());

        final DataModelFragment fragment = new DataModelFragment();
        fragment.setPkg(dataModelPackage.getId());
        fragment.setName("classes");

        final List<ClassDefinition> classDefinitions = new ArrayList<>();

        // Query
        try {
            // The "*" pattern loads every record of the kind; the callback appends one class
            // definition per record it receives to the shared list.
            adminRecordLoader.load(tenantDbContext, "*", records -> {
                for (final Record record : records) {
                    final ClassDefinition classDefinition = ClassDefinitionFactory.make(record, detailed);

                    if (LOGGER.isTraceEnabled()) {
                        LOGGER.trace("Created class definition: '{}'", classDefinition.toString());
                    }

                    classDefinitions.add(classDefinition);
                }
            });

        } catch (MatrixException | IOException e) {
            // Checked database and IO failures are rethrown unchecked, keeping the public methods
            // free of throws clauses.
            throw new RuntimeException(e);
        }

        fragment.withTypeDefinitions(classDefinitions);

        if (LOGGER.isTraceEnabled()) {
            LOGGER.trace("Created data model fragment: '{}'", fragment.toString());
        }

        return fragment;
    }

    /**
     * Only the four record-backed packages map to a kind; any other package, such as Package.ER
     * used for the static classes, throws UnsupportedOperationException.
     */
    private static RecordTypeKind packageToRecordTypeKind(final Package dataModelPackage) {
        switch (dataModelPackage) {
            case ER_BUSINESS_OBJECTS:
                return RecordTypeKind.BUSINESS_OBJECT;
            case ER_CONNECTIONS:
                return RecordTypeKind.CONNECTION;
            case ER_INTERFACES:
                return RecordTypeKind.INTERFACE;
            case ER_PATHS:
                return RecordTypeKind.PATH;
            default:
                throw new UnsupportedOperationException(dataModelPackage.toString());
        }
    }

}
