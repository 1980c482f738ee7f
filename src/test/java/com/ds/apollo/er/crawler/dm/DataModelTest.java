/*
 * Tests the crawler's data model: the default selectable sets per record kind, the model classes
 * and their attributes, and the mapping from a package and type back to a record kind. It also
 * tests random payload generation and the building of datamodel ClassDefinitions. A
 * ClassDefinition is built either from a model class, where a boolean flag picks the parent type
 * of text attributes, or from a type record. A type record's keys name the type, its derived
 * parent and its immediate attributes.
 */
package com.ds.apollo.er.crawler.dm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ds.apollo.er.crawler.ERCrawlerConstants.Crawler;
import com.ds.apollo.er.crawler.config.ClassDefinitionFactory;
import com.ds.apollo.er.crawler.data.Record;
import com.ds.apollo.er.crawler.data.RecordKind;
import com.ds.apollo.er.crawler.db.SelectableSet;
import com.ds.apollo.er.crawler.dm.ERCrawlerDataModel.Package;
import com.ds.apollo.er.crawler.util.RandomGenerator;
import com.exalead.apollo.datamodel.api.AttributeDefinition;
import com.exalead.apollo.datamodel.api.ClassDefinition;
import com.exalead.apollo.datamodel.api.Structure;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class DataModelTest {

    @Test
    void buildsADefaultSelectableSetForEachKindWithAttributes() {
        // The kinds that get no default selectable set; every other kind must have one.
        final Set<RecordKind> withoutSet = EnumSet.of(RecordKind.FILE, RecordKind.INTERFACE, RecordKind.POLICY_STATE,
                RecordKind.UNIT, RecordKind.PROPERTY, RecordKind.POLICY_STATE_USER_ACCESS);
        for (RecordKind kind : RecordKind.values()) {
            // The kind's name is the assertion message, so a failure reports which kind broke.
            assertEquals(withoutSet.contains(kind), Crawler.DEFAULT_SELECTABLE_SETS.getSelectableSet(kind) == null, kind.name());
        }

        final Set<String> businessObjectSelectables = Crawler.DEFAULT_SELECTABLE_SETS.getSelectableSet(RecordKind.BUSINESS_OBJECT).getSelectables();
        assertTrue(businessObjectSelectables.containsAll(Arrays.asList("owner.id", "id", "revision", "format2[].file[].fileid", "state[].*")));
        // Underscore-prefixed names such as _owner_externalid, _state_details[] and _crawl_time
        // are not among the business-object selectables.
        assertFalse(businessObjectSelectables.contains("_owner_externalid"));
        assertFalse(businessObjectSelectables.contains("_state_details[]"));
        assertFalse(businessObjectSelectables.contains("_crawl_time"));

        final SelectableSet attributes = Crawler.DEFAULT_SELECTABLE_SETS.getSelectableSet(RecordKind.ATTRIBUTE);
        assertTrue(attributes.getSelectables().containsAll(Arrays.asList("name", "property[].name", "dimension.id")));
    }

    @Test
    void listsAttributesRootFirstAndFindsClassesByPackage() {
        // The model holds 26 classes.
        assertEquals(26, ERCrawlerDataModel.listClasses().size());

        final List<String> names = ERCrawlerDataModel.listAttributesForClass(UnitClass.getInstance()).stream()
                .map(ERCrawlerDataModelAttribute::getName).collect(Collectors.toList());
        // Attributes are listed from the root class down, so id comes first and property comes
        // before _owner.
        assertEquals("id", names.get(0));
        assertTrue(names.indexOf("property") < names.indexOf("_owner"));
        assertTrue(names.containsAll(Arrays.asList("name", "label", "multiplier")));

        for (ERCrawlerDataModelClass dmClass : ERCrawlerDataModel.listClasses()) {
            for (ERCrawlerDataModelAttribute attribute : dmClass.getAttributes()) {
                // A type parameter is read as the ER package id, one separator character and a
                // sanitized class name. Stripping that prefix and unsanitizing the rest gives the
                // class name to look up.
                if (attribute.getTypeParameter() != null) {
                    // Every reference names a class of the model.
                    assertNotNull(ERCrawlerDataModel.getClass(Package.ER.getId(), ERCrawlerDataModelHelper.unsanitizeAttributeName(
                            attribute.getTypeParameter().substring(Package.ER.getId().length() + 1))));
                }
            }
        }
        // An unknown class name throws IllegalArgumentException instead of returning null.
        assertThrows(IllegalArgumentException.class, () -> ERCrawlerDataModel.getClass(Package.ER.getId(), "Unknown"));
    }

    @Test
    void mapsEachPackageBackToItsKind() {
        // In the ER package the type is a model class name. In the other packages it is a database
        // type such as Part or EBOM, and the package decides the kind.
        assertEquals(RecordKind.PERSON, RecordKind.fromPackageAndType(Package.ER.getId(), PersonClass.NAME));
        assertEquals(RecordKind.BUSINESS_OBJECT, RecordKind.fromPackageAndType(Package.ER_BUSINESS_OBJECTS.getId(), "Part"));
        assertEquals(RecordKind.CONNECTION, RecordKind.fromPackageAndType(Package.ER_CONNECTIONS.getId(), "EBOM"));
        assertEquals(RecordKind.INTERFACE, RecordKind.fromPackageAndType(Package.ER_INTERFACES.getId(), "Certified"));
        assertEquals(RecordKind.PATH, RecordKind.fromPackageAndType(Package.ER_PATHS.getId(), "SemanticRelation"));
        // Round trip: each kind's model class name in the ER package maps back to that same kind.
        for (RecordKind kind : RecordKind.values()) {
            assertEquals(kind, RecordKind.fromPackageAndType(Package.ER.getId(), kind.getERDataModelClassName()));
        }
    }

    @Test
    void buildsARandomRecordOfEveryKind() {
        final RandomGenerator generator = new RandomGenerator(42L);
        for (RecordKind kind : RecordKind.values()) {
            // The payload generated for each kind reports that same kind.
            assertEquals(kind, generator.randomPayload("t1", kind).getKind());
        }
    }

    @Test
    void makesAClassDefinitionFromAModelClass() {
        // The boolean flag changes the parent of text attributes: with true, revision's parent is
        // Text, and with false it is String.
        final ClassDefinition text = ClassDefinitionFactory.make(BusinessObjectClass.getInstance(), true);
        assertEquals("`BusinessObject`", text.getName());
        // The only parent is BOOC's fully qualified name, and each model attribute becomes exactly
        // one definition.
        assertEquals(Arrays.asList(BOOCClass.FQ_NAME), text.getParents());
        assertEquals(BusinessObjectClass.getInstance().getAttributes().size(), text.getAttributeDefinitions().size());

        final AttributeDefinition revision = attribute(text, "`revision`");
        assertEquals("Text", revision.getParent());
        final AttributeDefinition file = attribute(text, "`file`");
        // file is a List whose type parameter is the File class.
        assertEquals(Structure.List, file.getStructure());
        assertEquals(FileClass.FQ_NAME, file.getTypeParameter());
        assertEquals("String", attribute(ClassDefinitionFactory.make(BusinessObjectClass.getInstance(), false), "`revision`").getParent());
        // The Record class has no parents.
        assertTrue(ClassDefinitionFactory.make(RecordClass.getInstance(), false).getParents().isEmpty());
    }

    @Test
    void makesAClassDefinitionFromATypeRecord() {
        // Built by hand: derived.name names the parent type, and each immediateattribute[X] group
        // gives that attribute's id, type, value type and owner.
        final Record derived = new Record.Builder().withKeyValue("name", "Mechanical Part").withKeyValue("derived.name", "Part")
                .withKeyValue("immediateattribute[Torque].id", "a1").withKeyValue("immediateattribute[Torque].type", "integer")
                .withKeyValue("immediateattribute[Torque].valuetype", "singleval")
                .withKeyValue("immediateattribute[Torque].owner", "Mechanical Part")
                .withKeyValue("immediateattribute[Tags].id", "a2").withKeyValue("immediateattribute[Tags].type", "string")
                .build(RecordKind.BUSINESS_OBJECT_TYPE, (String) null);
        final ClassDefinition definition = ClassDefinitionFactory.make(derived);
        assertEquals("`Mechanical Part`", definition.getName());
        // The parent is the derived type, qualified by the er_businessobjects package.
        assertEquals(Arrays.asList("er_businessobjects.`Part`"), definition.getParents());
        // Torque, owned by this type, is prefixed with the type name, while Tags has no owner key
        // and keeps its bare name.
        final AttributeDefinition torque = attribute(definition, "`Mechanical Part.Torque`");
        // The type "integer" maps to Integer, and singleval gives no structure, whereas Tags,
        // which has no valuetype, becomes a List.
        assertEquals("Integer", torque.getParent());
        assertNull(torque.getStructure());
        assertEquals(Structure.List, attribute(definition, "`Tags`").getStructure());

        // A type with no derived.name gets the root Connection class as its parent.
        final Record root = new Record.Builder().withKeyValue("name", "EBOM").build(RecordKind.CONNECTION_TYPE, (String) null);
        assertEquals(Arrays.asList(ConnectionClass.FQ_NAME), ClassDefinitionFactory.make(root).getParents());
    }

    private static AttributeDefinition attribute(final ClassDefinition definition, final String name) {
        // orElseThrow fails the test with NoSuchElementException when no attribute has the given
        // name.
        return definition.getAttributeDefinitions().stream().filter(a -> a.getName().equals(name)).findFirst().orElseThrow();
    }
}
