/*
 * RecordKind lists the kinds of record the crawler handles and gives each one four flags (has
 * types, admin, dependent, queryable) plus the data-model package it belongs to. Switches on the
 * constant map each kind to its MQL command word, its RecordTypeKind, its singleton data-model
 * class and, for the four type kinds, the package id of the records they type. fromMQL and
 * fromPackageAndType work the other way, turning a command word or a package and type name back
 * into a kind. Several switches throw UnsupportedOperationException for kinds they do not cover,
 * so callers check isQueryable, hasTypes or hasDataModelClassPackage first.
 */
package com.ds.apollo.er.crawler.data;

import com.ds.apollo.er.crawler.dm.AccessListClass;
import com.ds.apollo.er.crawler.dm.AssociationClass;
import com.ds.apollo.er.crawler.dm.AttributeClass;
import com.ds.apollo.er.crawler.dm.BusinessObjectClass;
import com.ds.apollo.er.crawler.dm.BusinessObjectTypeClass;
import com.ds.apollo.er.crawler.dm.ConnectionClass;
import com.ds.apollo.er.crawler.dm.ConnectionTypeClass;
import com.ds.apollo.er.crawler.dm.DimensionClass;
import com.ds.apollo.er.crawler.dm.ERCrawlerDataModel;
import com.ds.apollo.er.crawler.dm.ERCrawlerDataModel.Package;
import com.ds.apollo.er.crawler.dm.ERCrawlerDataModelClass;
import com.ds.apollo.er.crawler.dm.FileClass;
import com.ds.apollo.er.crawler.dm.FormatClass;
import com.ds.apollo.er.crawler.dm.GroupClass;
import com.ds.apollo.er.crawler.dm.InterfaceClass;
import com.ds.apollo.er.crawler.dm.InterfaceTypeClass;
import com.ds.apollo.er.crawler.dm.PackageClass;
import com.ds.apollo.er.crawler.dm.PathClass;
import com.ds.apollo.er.crawler.dm.PathTypeClass;
import com.ds.apollo.er.crawler.dm.PersonClass;
import com.ds.apollo.er.crawler.dm.PolicyClass;
import com.ds.apollo.er.crawler.dm.PolicyStateClass;
import com.ds.apollo.er.crawler.dm.PolicyStateUserAccessClass;
import com.ds.apollo.er.crawler.dm.PropertyClass;
import com.ds.apollo.er.crawler.dm.RoleClass;
import com.ds.apollo.er.crawler.dm.UnitClass;

import java.util.Objects;
import java.util.Optional;

public enum RecordKind {

    /**
     * In every constant hasTypes and isAdmin are opposite, and so are isDependent and isQueryable.
     * The four kinds with types are exactly the ones toRecordTypeKind accepts, and the six
     * dependent kinds are exactly the ones asMQLCmd rejects.
     */
    BUSINESS_OBJECT(true, false, false, true, Package.ER_BUSINESS_OBJECTS),
    CONNECTION(true, false, false, true, Package.ER_CONNECTIONS),
    PATH(true, false, false, true, Package.ER_PATHS),
    INTERFACE(true, false, true, false, Package.ER_INTERFACES),
    ACCESS_LIST(false, true, false, true, Package.ER),
    PERSON(false, true, false, true, Package.ER),
    ROLE(false, true, false, true, Package.ER),
    GROUP(false, true, false, true, Package.ER),
    ASSOCIATION(false, true, false,true, Package.ER),
    POLICY(false, true, false,true, Package.ER),
    POLICY_STATE(false, true, true, false, Package.ER),
    POLICY_STATE_USER_ACCESS(false, true, true, false, Package.ER),
    BUSINESS_OBJECT_TYPE(false, true, false, true, Package.ER),
    CONNECTION_TYPE(false, true, false, true, Package.ER),
    INTERFACE_TYPE(false, true, false,true, Package.ER),
    PATH_TYPE(false, true, false, true, Package.ER),
    ATTRIBUTE(false, true, false, true, Package.ER),
    FORMAT(false, true, false, true, Package.ER),
    DIMENSION(false, true, false,true, Package.ER),
    UNIT(false, true, true,false, Package.ER), // DEPENDENT
    PROPERTY(false, true, true, false, Package.ER), // DEPENDENT
    PACKAGE(false, true, false, true, Package.ER),
    FILE(false, true, true, false, Package.ER), // DEPENDENT
    ;

    private final boolean hasTypes;
    private final boolean isAdmin;
    private final boolean isDependent;
    private final boolean isQueryable;
    private final Package dmPackage;

    RecordKind(boolean hasTypes, boolean isAdmin, boolean isDependent, boolean isQueryable, Package dmPackage) {
        this.hasTypes = hasTypes;
        this.isAdmin = isAdmin;
        this.isDependent = isDependent;
        this.isQueryable = isQueryable;
        // A null package would throw while the enum is being initialised, so no constant can ever
        // return null from getRecordDataModelPackage.
        this.dmPackage = Objects.requireNonNull(dmPackage, "dmPackage");
    }

    /**
     * Each of the 17 queryable constants has a case, so the default branch is reached only if a
     * queryable constant is added without one. INTERFACE_TYPE maps to "interface", while INTERFACE
     * itself is not queryable and has no command word.
     */
    public final String asMQLCmd() {
        if (!isQueryable) {
            throw new UnsupportedOperationException(this.toString() + ": not queryable");
        } else {
            switch (this) {
            case ASSOCIATION:
                return "association";
            case BUSINESS_OBJECT:
                return "businessobject";
            case CONNECTION:
                return "connection";
            case PATH:
                return "path";
            case ACCESS_LIST:
                return "accesslist";
            case PERSON:
                return "person";
            case POLICY:
                return "policy";
            case ROLE:
                return "role";
            case GROUP:
                return "group";
            case BUSINESS_OBJECT_TYPE:
                return "type";
            case CONNECTION_TYPE:
                return "relationship";
            case PATH_TYPE:
                return "pathtype";
            case INTERFACE_TYPE:
                return "interface";
            case ATTRIBUTE:
                return "attribute";
            case DIMENSION:
                return "dimension";
            case FORMAT:
                return "format";
            case PACKAGE:
                return "package";
            default:
                throw new UnsupportedOperationException(this.toString());
            }
        }
    }

    /**
     * Only ATTRIBUTE and PATH_TYPE report an owner. Every other kind, including the other type
     * kinds, returns false.
     */
    public final boolean hasOwner() {
        return (this == ATTRIBUTE) || (this == PATH_TYPE);
    }

    /**
     * This is valid only for the four kinds whose hasTypes flag is true. Every other kind throws.
     */
    public final RecordTypeKind toRecordTypeKind() {
        switch (this) {
        case BUSINESS_OBJECT:
            return RecordTypeKind.BUSINESS_OBJECT;
        case CONNECTION:
            return RecordTypeKind.CONNECTION;
        case PATH:
            return RecordTypeKind.PATH;
        case INTERFACE:
            return RecordTypeKind.INTERFACE;
        default:
            throw new UnsupportedOperationException(this.toString());
        }
    }

    /**
     * Every constant has a case here, so unlike asMQLCmd this works for dependent kinds too. It
     * returns the shared instance from each class's getInstance rather than a new object.
     */
    public final ERCrawlerDataModelClass getERDataModelClass() {
        switch (this) {
        case BUSINESS_OBJECT:
            return BusinessObjectClass.getInstance();
        case CONNECTION:
            return ConnectionClass.getInstance();
        case PATH:
            return PathClass.getInstance();
        case ACCESS_LIST:
            return AccessListClass.getInstance();
        case PERSON:
            return PersonClass.getInstance();
        case POLICY:
            return PolicyClass.getInstance();
        case ROLE:
            return RoleClass.getInstance();
        case GROUP:
            return GroupClass.getInstance();
        case ASSOCIATION:
            return AssociationClass.getInstance();
        case BUSINESS_OBJECT_TYPE:
            return BusinessObjectTypeClass.getInstance();
        case CONNECTION_TYPE:
            return ConnectionTypeClass.getInstance();
        case PATH_TYPE:
            return PathTypeClass.getInstance();
        case INTERFACE_TYPE:
            return InterfaceTypeClass.getInstance();
        case ATTRIBUTE:
            return AttributeClass.getInstance();
        case DIMENSION:
            return DimensionClass.getInstance();
        case FORMAT:
            return FormatClass.getInstance();
        case PACKAGE:
            return PackageClass.getInstance();
        case INTERFACE:
            return InterfaceClass.getInstance();
        case POLICY_STATE:
            return PolicyStateClass.getInstance();
        case POLICY_STATE_USER_ACCESS:
            return PolicyStateUserAccessClass.getInstance();
        case PROPERTY:
            return PropertyClass.getInstance();
        case UNIT:
            return UnitClass.getInstance();
        case FILE:
            return FileClass.getInstance();
        default:
            throw new UnsupportedOperationException(this.toString());
        }
    }

    /**
     * The result depends on getERDataModelClass, so it inherits that method's coverage of every
     * constant.
     */
    public final String getERDataModelClassName() {
        return this.getERDataModelClass().getName();
    }

    public final Package getRecordDataModelPackage() {
        return dmPackage;
    }

    /**
     * This gives the prefix of the package the kind itself lives in. For the type kinds that is
     * ER, not the package of the records they describe.
     */
    public final String getRecordDataModelPackagePrefix() {
        return getRecordDataModelPackage().getPrefix();
    }
    
    public boolean hasTypes() {
        return hasTypes;
    }
    
    public boolean isAdmin() {
        return isAdmin;
    }
    
    public boolean isDependent() {
        return isDependent;
    }

    public boolean isQueryable() {
        return isQueryable;
    }
    
    /**
     * This must stay in step with the switch in getDataModelClassPackage, which returns a value
     * for exactly these four cases.
     */
    public boolean hasDataModelClassPackage() {
        switch (this) {
        case BUSINESS_OBJECT_TYPE:
        case CONNECTION_TYPE:
        case PATH_TYPE:
        case INTERFACE_TYPE:
            return true;
        default:
            return false;
        }
    
    } 

    /**
     * This returns the package id of the records a type kind describes, not the kind's own
     * package. For example, BUSINESS_OBJECT_TYPE lives in ER but yields the id of
     * ER_BUSINESS_OBJECTS. Any kind without a case gets Optional.empty().
     */
    public final Optional<String> getDataModelClassPackage() {
        final String result;
        switch (this) {
        case BUSINESS_OBJECT_TYPE:
            result = ERCrawlerDataModel.Package.ER_BUSINESS_OBJECTS.getId();
            break;
        case CONNECTION_TYPE:
            result = ERCrawlerDataModel.Package.ER_CONNECTIONS.getId();
            break;
        case PATH_TYPE:
            result = ERCrawlerDataModel.Package.ER_PATHS.getId();
            break;
        case INTERFACE_TYPE:
            result = ERCrawlerDataModel.Package.ER_INTERFACES.getId();
            break;
        default:
            result = null;
        }
        return Optional.ofNullable(result);
    }

    /**
     * The isQueryable test comes first so that asMQLCmd is never called on a kind that would
     * throw. Every command word is distinct, so at most one kind matches. For example, "type"
     * gives BUSINESS_OBJECT_TYPE and "interface" gives INTERFACE_TYPE. A null or unknown name
     * gives empty.
     */
    public final static Optional<RecordKind> fromMQL(final String name) {
        for (final RecordKind recordKind : RecordKind.values()) {
            if (recordKind.isQueryable && recordKind.asMQLCmd().equals(name)) {
                return Optional.of(recordKind);
            }
        }
        return Optional.empty();
    }
    
    /**
     * The ER package must match its prefix exactly, and the kind then comes from the data-model
     * class found for the type name. The other packages only need to start with their prefix and
     * ignore typeName. The tests run in this order, so a name matching several prefixes takes the
     * first one. A null packageName throws NullPointerException, and an unmatched one throws
     * UnsupportedOperationException carrying "package#type".
     */
    public final static RecordKind fromPackageAndType(String packageName, String typeName) {
        if (packageName.equals(ERCrawlerDataModel.Package.ER.getPrefix())) {
            final ERCrawlerDataModelClass dataModelClass = ERCrawlerDataModel.getClass(packageName, typeName);
            return dataModelClass.getRecordKind();
        } else if (packageName.startsWith(ERCrawlerDataModel.Package.ER_CONNECTIONS.getPrefix())) {
            return RecordKind.CONNECTION;
        } else if (packageName.startsWith(ERCrawlerDataModel.Package.ER_BUSINESS_OBJECTS.getPrefix())) {
            return RecordKind.BUSINESS_OBJECT;
        } else if (packageName.startsWith(ERCrawlerDataModel.Package.ER_INTERFACES.getPrefix())) {
            return RecordKind.INTERFACE;
        } else if (packageName.startsWith(ERCrawlerDataModel.Package.ER_PATHS.getPrefix())) {
            return RecordKind.PATH;
        } else {
            throw new UnsupportedOperationException(packageName + "#" + typeName);
        }
    }

}
