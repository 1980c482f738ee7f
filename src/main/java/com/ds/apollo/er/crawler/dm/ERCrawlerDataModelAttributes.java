package com.ds.apollo.er.crawler.dm;

import com.ds.apollo.er.crawler.ERCrawlerConstants.SelectablePattern;
import com.ds.apollo.er.crawler.dm.ERCrawlerDataModelAttribute.Structure;
import com.ds.apollo.er.crawler.dm.ERCrawlerDataModelAttribute.Type;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Builds the attributes that several data model classes share.
 */
final class ERCrawlerDataModelAttributes {

    private ERCrawlerDataModelAttributes() {
    }

    /**
     * @return a reference to a record of the target class, read through the selectable
     */
    static ERCrawlerDataModelAttribute reference(final String name, final String targetFullyQualifiedName, final String valueSelectable) {
        // Not internal unless asked for.
        return reference(name, targetFullyQualifiedName, valueSelectable, false);
    }

    static ERCrawlerDataModelAttribute reference(final String name, final String targetFullyQualifiedName, final String valueSelectable,
            final boolean valueSelectableInternal) {
        return new ERCrawlerDataModelAttribute.Builder().withTypeParameter(targetFullyQualifiedName)
                .build(name, Type.REFERENCE, valueSelectable, valueSelectableInternal);
    }

    /**
     * @return a list of references to records of the target class, read through the ids of the
     *         'name[]' array, e.g. "policy[].id" for "policy"
     */
    static ERCrawlerDataModelAttribute referenceList(final String name, final String targetFullyQualifiedName, final Pattern idPattern) {
        // The attribute name is also the matching name, and the selectable is derived from it. For
        // example, "attribute" gives "attribute[].id".
        return new ERCrawlerDataModelAttribute.Builder().withTypeParameter(targetFullyQualifiedName).withStructure(Structure.LIST)
                .withValueMatchingPattern(name, idPattern).build(name, Type.REFERENCE, name + "[].id");
    }

    /**
     * Adds what every type record has: 'abstract', the type it is 'derived' from, and its 'attribute's.
     */
    static void addTypeAttributes(final List<ERCrawlerDataModelAttribute> list, final String typeClassFullyQualifiedName) {
        list.add(new ERCrawlerDataModelAttribute.Builder().build("abstract", Type.BOOLEAN, "abstract"));
        // 'derived' targets the given type class, so a type derives only from a type of its own
        // kind.
        list.add(reference("derived", typeClassFullyQualifiedName, "derived.id"));
        list.add(referenceList("attribute", AttributeClass.FQ_NAME, SelectablePattern.ATTRIBUTE_ARRAY_DOT_ID_PATTERN));
    }

    /**
     * Adds the ends of a connection or path type: the business object types and connection types
     * it goes from and to.
     */
    static void addEndAttributes(final List<ERCrawlerDataModelAttribute> list) {
        // 'fromtype' and 'totype' target business object types. 'fromrel' and 'torel' target
        // connection types.
        list.add(referenceList("fromtype", BusinessObjectTypeClass.FQ_NAME, SelectablePattern.FROMTYPE_ARRAY_DOT_ID_PATTERN));
        list.add(referenceList("totype", BusinessObjectTypeClass.FQ_NAME, SelectablePattern.TOTYPE_ARRAY_DOT_ID_PATTERN));
        list.add(referenceList("fromrel", ConnectionTypeClass.FQ_NAME, SelectablePattern.FROMREL_ARRAY_DOT_ID_PATTERN));
        list.add(referenceList("torel", ConnectionTypeClass.FQ_NAME, SelectablePattern.TOREL_ARRAY_DOT_ID_PATTERN));
    }
}
