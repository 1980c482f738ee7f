/*
 * Builds Apollo ClassDefinition objects from one of two inputs: a crawler data model class or a
 * crawled Record. Both paths sanitize class and attribute names through ERCrawlerDataModelHelper.
 * When stringAsText is set, both map STRING attributes to the TEXT type identifier. For a Record,
 * the class name is owner-qualified when the record kind has an owner. Parents come from
 * "derived.name" values qualified with the package for the record kind, or else from one default
 * root class per kind. Attributes come from the record's "immediateattribute[...]" entries.
 */
package com.ds.apollo.er.crawler.config;

import com.ds.apollo.er.crawler.ERCrawlerConstants;
import com.ds.apollo.er.crawler.data.Record;
import com.ds.apollo.er.crawler.dm.BusinessObjectClass;
import com.ds.apollo.er.crawler.dm.ConnectionClass;
import com.ds.apollo.er.crawler.dm.ERCrawlerDataModel;
import com.ds.apollo.er.crawler.dm.ERCrawlerDataModelAttribute;
import com.ds.apollo.er.crawler.dm.ERCrawlerDataModelClass;
import com.ds.apollo.er.crawler.dm.ERCrawlerDataModelHelper;
import com.ds.apollo.er.crawler.dm.InterfaceClass;
import com.ds.apollo.er.crawler.dm.PathClass;
import com.exalead.apollo.datamodel.api.AttributeDefinition;
import com.exalead.apollo.datamodel.api.ClassDefinition;
import com.exalead.apollo.datamodel.api.Structure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;

public class ClassDefinitionFactory {

  private ClassDefinitionFactory() {
  }

  /**
   * Copies each data model attribute into an AttributeDefinition, in list order, with its
   * sanitized name, type identifier as parent, mapped structure and type parameter.
   */
  public static final ClassDefinition make(final ERCrawlerDataModelClass erCrawlerDataModelClass, final boolean stringAsText) {
    final ClassDefinition classDefinition = new ClassDefinition();
    classDefinition.withName(ERCrawlerDataModelHelper.sanitizeClassName(erCrawlerDataModelClass.getName()));

    // Parents
    if (erCrawlerDataModelClass.getParentClassFullyQualifiedName() != null) {
      // A parent is set only when the data model class names one; otherwise the definition has no
      // parents.
      classDefinition.withParents(new String[] { erCrawlerDataModelClass.getParentClassFullyQualifiedName() });
    }

    // Attributes
    final List<AttributeDefinition> attrDefinitions = new ArrayList<>();

    for (ERCrawlerDataModelAttribute dmAttr : erCrawlerDataModelClass.getAttributes()) {
      final AttributeDefinition attrDefinition = new AttributeDefinition();
      attrDefinition.setName(ERCrawlerDataModelHelper.sanitizeAttributeName(dmAttr.getName()));

      final ERCrawlerDataModelAttribute.Type type = dmAttr.getType();
      // Only STRING is affected by stringAsText; every other type keeps its own config identifier.
      attrDefinition.setParent(
          ((type == ERCrawlerDataModelAttribute.Type.STRING) && stringAsText) ? ERCrawlerDataModelAttribute.Type.TEXT.getConfigIdentifier()
              : type.getConfigIdentifier());

      // When the attribute has no structure, or one not handled by the mapping, this is null.
      final Structure structure = createAttributeStructure(dmAttr.getStructure());
      attrDefinition.setStructure(structure);

      attrDefinition.setTypeParameter(dmAttr.getTypeParameter());

      attrDefinitions.add(attrDefinition);
    }

    classDefinition.withAttributeDefinitions(attrDefinitions);

    return classDefinition;
  }

  public static final ClassDefinition make(final Record record) {
    // Keeps STRING attributes as STRING.
    return make(record, false);
  }

  public static final ClassDefinition make(final Record record, final boolean stringAsText) {
    Objects.requireNonNull(record, "record");

    final ClassDefinition classDefinition = new ClassDefinition();

    // The owner is read only for kinds that have one. Owner "sales" with name "Order" gives
    // "sales.Order" before sanitizing; a null or empty owner gives just "Order".
    final String ownerValue = record.getKind().hasOwner() ? record.getAttributeValue("owner") : null;
    final String nameValue = record.getAttributeValue("name");

    classDefinition.setName(
        ERCrawlerDataModelHelper
            .sanitizeClassName((ownerValue != null) && (ownerValue.length() > 0) ? (ownerValue + "." + nameValue)
                : nameValue));

    // Parents
    classDefinition.withParents(getParentsFullyQualifiedClassNames(record));

    // Attributes
    classDefinition.withAttributeDefinitions(createAttributeDefinitions(record, stringAsText));

    return classDefinition;
  }

  private static final List<String> getParentsFullyQualifiedClassNames(final Record record) {
    // Parents are taken from the record's "derived.name" values, one per element.
    final List<String> parentsAttrValue = record.getAttributeValues("derived.name");

    // With no derived names, the record gets exactly one parent: the root class for its kind.
    if ((parentsAttrValue == null) || (parentsAttrValue.size() == 0)) {
      final List<String> defaultParentsFullyQualifiedClassNames = new ArrayList<>(1);

      switch (record.getKind()) {
      case BUSINESS_OBJECT_TYPE:
        defaultParentsFullyQualifiedClassNames.add(BusinessObjectClass.getInstance().getFullyQualifiedName());
        break;
      case CONNECTION_TYPE:
        defaultParentsFullyQualifiedClassNames.add(ConnectionClass.getInstance().getFullyQualifiedName());
        break;
      case INTERFACE_TYPE:
        defaultParentsFullyQualifiedClassNames.add(InterfaceClass.getInstance().getFullyQualifiedName());
        break;
      case PATH_TYPE:
        defaultParentsFullyQualifiedClassNames.add(PathClass.getInstance().getFullyQualifiedName());
        break;
      // Kinds other than the four handled ones cannot get a default parent and raise
      // UnsupportedOperationException.
      default:
        throw new UnsupportedOperationException(record.getKind().name());
      }

      return defaultParentsFullyQualifiedClassNames;
    } else {
      final List<String> fullyQualifiedParents = new ArrayList<>(parentsAttrValue.size());

      // Each short parent name is qualified with the package for the record's kind. For example,
      // "Part" on a BUSINESS_OBJECT_TYPE record is combined with the ER_BUSINESS_OBJECTS package
      // id. The order of the names is kept.
      for (int i = 0; i < parentsAttrValue.size(); i++) {
        final String shortParent = parentsAttrValue.get(i);
        String packageName = null;

        switch (record.getKind()) {
        case BUSINESS_OBJECT_TYPE:
          packageName = ERCrawlerDataModel.Package.ER_BUSINESS_OBJECTS.getId();
          break;
        case CONNECTION_TYPE:
          packageName = ERCrawlerDataModel.Package.ER_CONNECTIONS.getId();
          break;
        case INTERFACE_TYPE:
          packageName = ERCrawlerDataModel.Package.ER_INTERFACES.getId();
          break;
        case PATH_TYPE:
          packageName = ERCrawlerDataModel.Package.ER_PATHS.getId();
          break;
        default:
          throw new UnsupportedOperationException(record.getKind().name());
        }

        final String fullyQualifiedParent = ERCrawlerDataModelHelper.getFullyQualifiedClassName(packageName, shortParent);
        fullyQualifiedParents.add(fullyQualifiedParent);
      }

      return fullyQualifiedParents;
    }
  }

  private static final List<AttributeDefinition> createAttributeDefinitions(final Record record, final boolean stringAsText) {
    // Collects the record's attribute names beginning with "immediateattribute". Only names that
    // fully match IMMEDIATEATTRIBUTE_ARRAY_DOT_ID_PATTERN produce a definition; the rest are
    // skipped.
    final Set<String> immediateAttrArrayAttrIds = record.getAttributeNamesMatchingPrefix("immediateattribute");

    if ((immediateAttrArrayAttrIds != null) && !immediateAttrArrayAttrIds.isEmpty()) {
      final List<AttributeDefinition> attrDefinitions = new ArrayList<>();

      for (String immediateAttrArrayAttrId : immediateAttrArrayAttrIds) {
        final Matcher immediateAttrArrayAttrIdMatcher =
            ERCrawlerConstants.SelectablePattern.IMMEDIATEATTRIBUTE_ARRAY_DOT_ID_PATTERN.matcher(immediateAttrArrayAttrId);

        if (immediateAttrArrayAttrIdMatcher.matches()) {
          // The map key is the bracketed part of the name. It is used to look up the sibling
          // owner, type and valuetype entries of the same attribute.
          final String mapKey = immediateAttrArrayAttrIdMatcher.group(ERCrawlerConstants.SelectablePattern.SELECTABLE_PATTERN_MAP_KEY_GROUP_NAME);

          final String ownerValue = record.getAttributeValue(createImmediateAttributeArrayAttrName(mapKey, "owner"));
          final String typeValue = record.getAttributeValue(createImmediateAttributeArrayAttrName(mapKey, "type"));
          final String valueTypeValue = record.getAttributeValue(createImmediateAttributeArrayAttrName(mapKey, "valuetype"));

          final AttributeDefinition attrDefinition = new AttributeDefinition();

          // Any valuetype other than "singleval", including a missing one, makes the attribute a
          // List.
          if (!"singleval".equals(valueTypeValue)) {
            attrDefinition.withStructure(Structure.List);
          }

          final ERCrawlerDataModelAttribute.Type type = ERCrawlerDataModelAttribute.Type.fromDataTypeStr(typeValue);

          attrDefinition.setParent(((type == ERCrawlerDataModelAttribute.Type.STRING) && stringAsText)
              ? ERCrawlerDataModelAttribute.Type.TEXT.getConfigIdentifier()
              : type.getConfigIdentifier());
          // Owner "sales" with map key "Weight" gives "sales.Weight" before sanitizing; a null or
          // empty owner leaves just "Weight".
          attrDefinition.setName(ERCrawlerDataModelHelper
              .sanitizeAttributeName((ownerValue != null) && (ownerValue.length() > 0) ? (ownerValue + "." + mapKey) : (mapKey)));

          attrDefinitions.add(attrDefinition);
        }
      }

      return attrDefinitions;
    } else {
      // Records without immediate attributes yield an empty, unmodifiable list.
      return Collections.emptyList();
    }
  }

  /**
   * For example, map key "Weight" with tag "type" gives "immediateattribute[Weight].type".
   */
  private static final String createImmediateAttributeArrayAttrName(final String mapKey, final String tag) {
    return "immediateattribute" + "[" + mapKey + "]" + "." + tag;
  }

  /**
   * INVERTED_MAP and MULTIMAP both map to MultiMap. A null input, or any constant not listed,
   * returns null.
   */
  private static Structure createAttributeStructure(final ERCrawlerDataModelAttribute.Structure structure) {
    if (structure != null) {
      switch (structure) {
      case LIST:
        return Structure.List;
      case MAP:
        return Structure.Map;
      case INVERTED_MAP:
        return Structure.MultiMap;
      case MULTIMAP:
        return Structure.MultiMap;
      case COLLECTION:
        return Structure.Collection;
      default:
        break;
      }
    }

    return null;
  }
}
