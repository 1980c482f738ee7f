/*
 * Base for data model classes: each subclass gives its name, fully qualified name and record kind,
 * and supplies its attributes through createAttributes. The constructor calls createAttributes
 * once and keeps the result as a read-only list.
 */
package com.ds.apollo.er.crawler.dm;

import com.ds.apollo.er.crawler.data.RecordKind;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class ERCrawlerDataModelClass {

    private final @Nullable String parentClassFullyQualifiedName;
    private final @Nonnull List<ERCrawlerDataModelAttribute> attributes;
        
    
    protected ERCrawlerDataModelClass() {
        this(null);
    }
    
    protected ERCrawlerDataModelClass(final @Nullable String parentClassFullyQualifiedName) {
        this.parentClassFullyQualifiedName = parentClassFullyQualifiedName;
        
        // Runs inside the superclass constructor, before subclass instance fields are assigned, so
        // createAttributes may rely only on static state; a null or empty result becomes an empty
        // list.
        List<ERCrawlerDataModelAttribute> createdAttributes = this.createAttributes();
        if (createdAttributes == null || createdAttributes.isEmpty()) {
            attributes = Collections.emptyList();
        }
        else {
            // Make the attributes immutable
            attributes = Collections.unmodifiableList(createdAttributes);
        }
    }
    
    
    /**
     * Package id that subclasses use to build their fully qualified names.
     */
    public final static String PKG = ERCrawlerDataModel.Package.ER.getId();
    
    public abstract String getName();

    public abstract String getFullyQualifiedName();
    
    public abstract RecordKind getRecordKind(); 
    

    // Attributes handling
    
    public List<ERCrawlerDataModelAttribute> getAttributes() {
        return this.attributes;
    }

    protected abstract List<ERCrawlerDataModelAttribute> createAttributes();
    
    
    public String getParentClassFullyQualifiedName() {
        return this.parentClassFullyQualifiedName;
    }
}
