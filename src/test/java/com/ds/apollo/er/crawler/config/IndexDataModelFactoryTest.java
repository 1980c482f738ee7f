/*
 * Opens a context for tenant T1 on the local server over fresh sample data, and checks the
 * data-model fragments built from it, indexed by package. The er package holds the crawler's own
 * classes. One package each holds the business object types, connection types, interfaces and path
 * types read from the server. Every class names its parents with package-qualified, backquoted
 * names.
 */
package com.ds.apollo.er.crawler.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ds.apollo.er.crawler.StandInServer;
import com.ds.apollo.er.crawler.db.tenant.TenantDatabaseContext;
import com.ds.apollo.er.crawler.dm.ERCrawlerDataModel;
import com.exalead.apollo.datamodel.api.AttributeDefinition;
import com.exalead.apollo.datamodel.api.ClassDefinition;
import com.exalead.apollo.datamodel.api.DataModelFragment;
import com.exalead.apollo.datamodel.api.Structure;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class IndexDataModelFactoryTest {

    @Test
    void listsTheFragmentsOfTheModelAndOfTheServersTypes() throws Exception {
        StandInServer.useFreshSampleData();
        final Set<DataModelFragment> fragments;
        // The fragments are listed inside try-with-resources and checked only after the context is
        // closed.
        try (TenantDatabaseContext context = StandInServer.localContextFactory().makeContext("T1")) {
            fragments = IndexDataModelFactory.listDataModelFragments(context);
        }

        // toMap throws on a duplicate key, so this also checks that each package appears in only
        // one fragment.
        final Map<String, DataModelFragment> byPackage = fragments.stream().collect(Collectors.toMap(DataModelFragment::getPkg, Function.identity()));
        assertEquals(Set.of("er", "er_businessobjects", "er_connections", "er_interfaces", "er_paths"), byPackage.keySet());
        // The er fragment holds exactly one type definition for each class the crawler model
        // lists.
        assertEquals(ERCrawlerDataModel.listClasses().size(), byPackage.get("er").getTypeDefinitions().size());
        assertEquals(Arrays.asList("er.`Record`"), classes(byPackage.get("er")).get("`BOOC`").getParents());

        final Map<String, ClassDefinition> types = classes(byPackage.get("er_businessobjects"));
        assertEquals(Set.of("`Part`", "`Mechanical Part`", "`Document`"), types.keySet());
        assertEquals(Arrays.asList("er.`BusinessObject`"), types.get("`Part`").getParents());
        assertEquals(Arrays.asList("er_businessobjects.`Part`"), types.get("`Mechanical Part`").getParents());
        final Map<String, AttributeDefinition> partAttributes = types.get("`Part`").getAttributeDefinitions().stream()
                .collect(Collectors.toMap(AttributeDefinition::getName, Function.identity()));
        // An owned attribute carries its owner in its name, as in Part.Weight, and the parent of
        // an attribute definition is its value type.
        assertEquals("Float", partAttributes.get("`Part.Weight`").getParent());
        assertEquals(Structure.List, partAttributes.get("`Material`").getStructure());

        assertEquals(Set.of("`EBOM`"), classes(byPackage.get("er_connections")).keySet());
        assertEquals(Set.of("`Certified`"), classes(byPackage.get("er_interfaces")).keySet());
        // A path type's name is qualified by its owner, as in VPLM.SemanticRelation, and it
        // derives from er.`Path`.
        assertEquals(Arrays.asList("er.`Path`"), classes(byPackage.get("er_paths")).get("`VPLM.SemanticRelation`").getParents());
    }

    /**
     * Maps class definitions by their backquoted names; two definitions with the same name would
     * make toMap throw.
     */
    private static Map<String, ClassDefinition> classes(final DataModelFragment fragment) {
        final List<ClassDefinition> definitions = fragment.getTypeDefinitions();
        return definitions.stream().collect(Collectors.toMap(ClassDefinition::getName, Function.identity()));
    }
}
